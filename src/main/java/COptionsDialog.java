import jaldelin.CCheckbox;
import jaldelin.CCheckboxGroup;
import jaldelin.CDialog;
import jaldelin.IControl;

import ralvatro.CBgPieces;
import ralvatro.CBgPlayer;
import ralvatro.CDiceRollOptions;
import ralvatro.CExperienceLevel;
import ralvatro.CStartingBoardPos;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.FocusEvent;

// expert backgammon options dialog class
class COptionsDialog extends CDialog {
  // required variables for options dialog
  private CBgOptions cbgo;
  /**
   * Radio groups hold the current selection as one of the ID_ constants below, not as an option
   * value; HandleOK maps them back.
   */
  private CCheckboxGroup ccgRadioWhoGoesFirst;
  private CCheckboxGroup ccgRadioDiceRollOpts;
  private CCheckboxGroup ccgRadioLightExperienceLevel;
  private CCheckboxGroup ccgRadioDarkExperienceLevel;
  private CCheckboxGroup ccgRadioWhoPlaysDark;
  private CCheckboxGroup ccgRadioWhoPlaysLight;
  private CCheckboxGroup ccgRadioStartBoardPos;
  private CCheckbox checkAutoRoll;
  private CCheckbox checkNetwork;
  private Component compFocus;
  private boolean bInitialized = false;
  /**
   * With bStandAlone false only the first three who-goes-first choices are shown, so "Resume Saved
   * Game" is hidden.
   */
  private boolean bStandAlone = false;	// offers the resume saved game choice
  /**
   * Stays true until requestFocus first sends focus to the who-goes-first group; after that focus
   * returns to compFocus.
   */
  private boolean bFirstTime = true;	// is dialog first displayed?
  private boolean bNewGame = false;
  /**
   * The auto roll checkbox label switches between these two strings whenever its state changes.
   */
  private static String strAuto = "Auto Roll (automatically roll dice after turn)";
  private static String strManual = "Auto Roll (manually initiate dice roll after turn)";
  
  // some IDs that we'll need
  private static final int ID_LIGHT_RADIO = 100;
  /**
   * Each group's IDs must be distinct from every other group's, because TakeAction and the mapping
   * functions tell choices apart by ID alone.
   */
  private static final int ID_DARK_RADIO = 101;
  private static final int ID_ROLL_RADIO = 102;
  private static final int ID_RESUME_RADIO = 103;
  private static final int ID_HUMAN_RADIO = 110;
  private static final int ID_COMPUTER_RADIO = 111;
  private static final int ID_EACH_RADIO = 112;
  private static final int ID_STANDARD_RADIO = 120;
  private static final int ID_CUSTOM_RADIO = 121;
  private static final int ID_HLIGHT_RADIO = 130;
  private static final int ID_CLIGHT_RADIO = 131;
  private static final int ID_HDARK_RADIO = 140;
  private static final int ID_CDARK_RADIO = 141;
  private static final int ID_LIGHT_NOVICE_RADIO = 150;
  private static final int ID_LIGHT_INTERMED_RADIO = 151;
  private static final int ID_LIGHT_EXPERT_RADIO = 152;
  /**
   * Dark experience IDs (240-242) are kept apart from the light ones (150-152) so one mapping
   * routine can serve both sides.
   */
  private static final int ID_DARK_NOVICE_RADIO = 240;
  private static final int ID_DARK_INTERMED_RADIO = 241;
  private static final int ID_DARK_EXPERT_RADIO = 242;
  private static final int ID_AUTOROLL_CHECK = 160;
  private static final int ID_NETWORK_CHECK = 170;
  
  // public static function that actually handles dialog processing
  public static boolean DoOptionsDialog(CBgOptions cbgo, boolean bStandAlone, boolean bNewGame) {
  	CDialog dlg;
  	boolean bResult = false;
  	
  	// create the dialog
  	dlg = new COptionsDialog(cbgo, bStandAlone, bNewGame);
  	// A constructor never returns null, so this test always passes; the result is whatever CDialog
  	// recorded once the dialog closed.
  	if (dlg != null) { // created okay?
  	  bResult = dlg.GetResult();
  	} // end if (created okay)
  	return bResult;
  } // end public static DoOptionsDialog() function
    
  // constructor
  public COptionsDialog(CBgOptions cbgo, boolean bStandAlone, boolean bNewGame) {
    // call base class constructor
    super(cbgo.GetBgWindow(), "Expert Backgammon Options");
    this.cbgo = cbgo; // copy the options object
    this.bStandAlone = bStandAlone;
    this.bNewGame = bNewGame;
    // we know how big our window is before
    // creating the container, so draw the container
    setSize(650, 480);
		// The size is set before the container is built so the layout is worked out for 650 by
		// 480.
		DisplayDialog(GetContainer(), false);
  } // end COptionsDialog constructor
  
  // static "wrapper" functions - set id constants to match with radio groups
  private static int GetRadioWhoGoesFirst(CBgPieces bgp) {
    // Any piece setting that is neither light, dark nor resume falls through to the roll dice
    // choice.
    int nID = ID_ROLL_RADIO;
    if (bgp.IsLight()) {
      nID = ID_LIGHT_RADIO;
    } else if (bgp.IsDark()) {
      nID = ID_DARK_RADIO;
    } else if (bgp.IsResumeGame()) {
      nID = ID_RESUME_RADIO;
    }
    return nID;
  } // end GetRadioWhoGoesFirst() function
  private static int GetRadioDiceRollOpts(CDiceRollOptions dro) {
    // Computer is the fallback choice when the roll option is neither human nor each.
    int nID = ID_COMPUTER_RADIO;
    if (dro.IsHuman()) {
      nID = ID_HUMAN_RADIO;
    } else if (dro.IsEach()) {
      nID = ID_EACH_RADIO;
    }
    return nID;
  } // end GetRadioDiceRollOpts() function
  private static int GetRadioStartBoardPos(CStartingBoardPos sbp) {
    int nID = ID_STANDARD_RADIO;
    if (sbp.IsCustom()) {
      nID = ID_CUSTOM_RADIO;
    }
    return nID;
  } // end GetRadioStartBoardPos() function
  private static int GetRadioWhoPlaysLight(CBgPlayer bgp) {
    // Light defaults to human and checks for computer, while dark defaults to computer and checks
    // for human; both give the same ID for the same player.
    int nID = ID_HLIGHT_RADIO;
    if (bgp.IsComputer()) {
      nID = ID_CLIGHT_RADIO;
    }
    return nID;
  } // end GetRadioWhoPlaysLight() function
  private static int GetRadioWhoPlaysDark(CBgPlayer bgp) {
    int nID = ID_CDARK_RADIO;
    if (bgp.IsHuman()) {
      nID = ID_HDARK_RADIO;
    }
    return nID;
  } // end GetRadioWhoPlaysDark() function
  private static int GetLightRadioExperienceLevel(CExperienceLevel el) {
    // Anything that is neither novice nor intermediate is shown as expert.
    int nID = ID_LIGHT_EXPERT_RADIO;
    if (el.IsNovice()) {
      nID = ID_LIGHT_NOVICE_RADIO;
    } else if (el.IsIntermediate()) {
      nID = ID_LIGHT_INTERMED_RADIO;
    }
    return nID;
  } // end GetLightRadioExperienceLevel() function
  private static int GetDarkRadioExperienceLevel(CExperienceLevel el) {
    int nID = ID_DARK_EXPERT_RADIO;
    if (el.IsNovice()) {
      nID = ID_DARK_NOVICE_RADIO;
    } else if (el.IsIntermediate()) {
      nID = ID_DARK_INTERMED_RADIO;
    }
    return nID;
  } // end GetDarkRadioExperienceLevel() function
  
  // internal function that returns a constructed container panel
  private Panel GetContainer() {
    Panel pPanel = new Panel();
    if (pPanel != null) { // created okay?
      // Three rows, one per AddPanel call; if any row fails, bInitialized stays false and
      // TakeAction, HandleOK and the focus handlers do nothing.
      pPanel.setLayout(new GridLayout(3, 1));
      // add each panel container
      bInitialized = AddPanel1(pPanel) &&
                     AddPanel2(pPanel) &&
                     AddPanel3(pPanel);
    } // end if (created okay)
    return pPanel;
  } // end GetContainer() function
  
  private boolean AddPanel1(Panel pPanel) {
    boolean bReturnValue = false;
    Panel pPanel1 = new Panel();
    if (pPanel1 != null) {
      // Horizontal gap of 40 pixels between the three groups in this row, with 5 pixels
      // vertically.
      pPanel1.setLayout(new FlowLayout(FlowLayout.CENTER, 40, 5));
      bReturnValue = AddWhoGoesFirst(pPanel1) &&
       	             AddDiceRollOpts(pPanel1) &&
                     AddLightExper(pPanel1);
      if (bReturnValue) {
        // add who goes first radio button group container
        pPanel.add(pPanel1);
      }
    }
    return bReturnValue;
  } // end AddPanel1() function
  
  private CCheckboxGroup AddCheckboxGroup(Panel pPanel, int nNumChoices, int[] pIntIDs,
       	                                  String[] pstrRadioLabels, String strTitle, int nCurrent) {
    // nNumChoices may be less than the array lengths, so only the leading entries are shown; for
    // example 3 of the 4 who-goes-first labels.
    CCheckboxGroup ccbgGroup = new CCheckboxGroup(strTitle, this, nNumChoices, nCurrent,
                                                  null, pIntIDs, pstrRadioLabels);
    if (ccbgGroup != null) {
      // get the panel and attach to container
      pPanel.add(ccbgGroup.GetContainer());
    } // end if (constructor successful)
    return ccbgGroup;
  } // end AddCheckboxGroup() function
  
  private boolean AddWhoGoesFirst(Panel pPanel) {
    int[] pIntIDs = {ID_LIGHT_RADIO, ID_DARK_RADIO, ID_ROLL_RADIO, ID_RESUME_RADIO};
    String[] pstrRadioLabels = {"Light Pieces Go First", "Dark Pieces Go First", "Roll Dice", "Resume Saved Game"};
    // The resume choice is last in the arrays, so cutting the count to 3 drops only that choice.
    ccgRadioWhoGoesFirst = AddCheckboxGroup(pPanel, (bStandAlone) ? 4 : 3, pIntIDs,
                                            pstrRadioLabels, "Who Goes First",
                                            GetRadioWhoGoesFirst(cbgo.GetWhoGoesFirst()));
    if (ccgRadioWhoGoesFirst == null) { // created okay?
      return false;
    }
    return true;
  } // end AddWhoGoesFirst() function
  
  private boolean AddDiceRollOpts(Panel pPanel) {
    int[] pIntIDs = {ID_HUMAN_RADIO, ID_COMPUTER_RADIO, ID_EACH_RADIO};
    String[] pstrRadioLabels = {"Human Provides Rolls",
                                "Computer Provides Rolls",
                                "Each Provides Own Rolls"};
    ccgRadioDiceRollOpts = AddCheckboxGroup(pPanel, 3, pIntIDs, pstrRadioLabels, "Dice Roll Options",
                                            GetRadioDiceRollOpts(cbgo.GetDiceRollOptions()));
    if (ccgRadioDiceRollOpts == null) { // created okay?
      return false;
    }
    return true;
  } // end AddDiceRollOpts() function
  
  private CCheckboxGroup AddExperGroup(Panel pPanel, int nNovice, int nIntermed, int nExpert, String strTitle, int nRadio) {
    int[] pIntIDs = {nNovice, nIntermed, nExpert};
    String[] pstrRadioLabels = {"Novice", "Intermediate", "Expert"};
    // Labels follow the novice, intermediate, expert order of the IDs passed in.
    return AddCheckboxGroup(pPanel, 3, pIntIDs, pstrRadioLabels, strTitle, nRadio);
  } // end AddExperGroup() function
  
  private boolean AddLightExper(Panel pPanel) {
    ccgRadioLightExperienceLevel = AddExperGroup(pPanel, ID_LIGHT_NOVICE_RADIO,
                ID_LIGHT_INTERMED_RADIO, ID_LIGHT_EXPERT_RADIO, "Light Experience",
                GetLightRadioExperienceLevel(cbgo.GetLightExperienceLevel()));
    if (ccgRadioLightExperienceLevel == null) {
      return false;
    }
    return true;
  } // end AddLightExper() function
  
  private boolean AddPanel2(Panel pPanel) {
    boolean bReturnValue = false;
    Panel pPanel2 = new Panel();
    if (pPanel2 != null) {
      pPanel2.setLayout(new FlowLayout(FlowLayout.CENTER, 45, 5));
      bReturnValue = AddWhoPlaysLight(pPanel2) &&
                     AddWhoPlaysDark(pPanel2) &&
                     AddDarkExper(pPanel2);
      if (bReturnValue) {
        pPanel.add(pPanel2);
      }
    }
    return bReturnValue;
  } // end AddPanel2() function
  
  /**
   * Builds a generic two-choice group; AddStartBoardPos reuses it for standard and custom.
   */
  private CCheckboxGroup AddWhoPlays(Panel pPanel, int nID1, int nID2, String strLabel1,
                                     String strLabel2, String strTitle, int nCurrent) {
    int[] pIntIDs = {nID1, nID2};
    String[] pstrRadioLabels = {strLabel1, strLabel2};
    return AddCheckboxGroup(pPanel, 2, pIntIDs, pstrRadioLabels, strTitle, nCurrent);
  } // end AddWhoPlays() function
  
  private boolean AddWhoPlaysLight(Panel pPanel) {
    ccgRadioWhoPlaysLight = AddWhoPlays(pPanel, ID_HLIGHT_RADIO, ID_CLIGHT_RADIO,
                            "Human Plays Light", "Computer Plays Light",
                            "Who Plays Light Pieces", GetRadioWhoPlaysLight(cbgo.GetLightPlayer()));
    if (ccgRadioWhoPlaysLight == null) {
      return false;
    }
    return true;
  } // end AddWhoPlaysLight() function
  
  private boolean AddWhoPlaysDark(Panel pPanel) {
    ccgRadioWhoPlaysDark = AddWhoPlays(pPanel, ID_HDARK_RADIO, ID_CDARK_RADIO,
                            "Human Plays Dark", "Computer Plays Dark",
                            "Who Plays Dark Pieces", GetRadioWhoPlaysDark(cbgo.GetDarkPlayer()));
    if (ccgRadioWhoPlaysDark == null) {
      return false;
    }
    return true;
  } // end AddWhoPlaysDark() function
  
  private boolean AddDarkExper(Panel pPanel) {
    ccgRadioDarkExperienceLevel = AddExperGroup(pPanel, ID_DARK_NOVICE_RADIO,
                ID_DARK_INTERMED_RADIO, ID_DARK_EXPERT_RADIO,
                "Dark Experience", GetDarkRadioExperienceLevel(cbgo.GetDarkExperienceLevel()));
    // This checks the light experience group, not the dark group created just above.
    if (ccgRadioLightExperienceLevel == null) {
      return false;
    }
    return true;
  } // end AddDarkExper() function
  
  private boolean AddPanel3(Panel pPanel) {
    boolean bReturnValue = false;
    Panel pPanel3 = new Panel();
    if (pPanel3 != null) {
      // No vertical gap in this row, unlike the first two rows.
      pPanel3.setLayout(new FlowLayout(FlowLayout.CENTER, 80, 0));
      bReturnValue = AddStartBoardPos(pPanel3) &&
                     AddAutoRoll(pPanel3);
      if (bReturnValue) {
        pPanel.add(pPanel3);
      }
    }
    return bReturnValue;
  } // end AddPanel3() function
  
  private boolean AddStartBoardPos(Panel pPanel) {
    ccgRadioStartBoardPos = AddWhoPlays(pPanel, ID_STANDARD_RADIO, ID_CUSTOM_RADIO,
                                        "Standard Position", "Custom Position",
                                        "Starting Board Position",
                                        GetRadioStartBoardPos(cbgo.GetStartingBoardPos()));
    if (ccgRadioStartBoardPos == null) {
      return false;
    }
    return true;
  } // end AddStartBoardPos() function
  
  private boolean AddAutoRoll(Panel pPanel) {
    Panel pPanelAutoRoll = new Panel();
    boolean bAutoRoll = cbgo.GetAutoRoll();
    if (pPanelAutoRoll != null) {
      // Two rows with a 5 pixel gap: the auto roll checkbox above the network checkbox.
      pPanelAutoRoll.setLayout(new GridLayout(2, 1, 0, 5));
      checkAutoRoll = new CCheckbox(ID_AUTOROLL_CHECK, GetLabel(bAutoRoll), this, bAutoRoll);
      if (checkAutoRoll != null) { // created okay?
        pPanelAutoRoll.add(checkAutoRoll);
      } // end if (created okay)
      
      checkNetwork = new CCheckbox(ID_NETWORK_CHECK, "Network", this, cbgo.GetNetwork());
      if (checkNetwork != null) {
        pPanelAutoRoll.add(checkNetwork);
        // Must run after checkAutoRoll and every radio group exist, because it sets and disables
        // them all when network is checked.
        SetNetworkValues();
        // Network can only be changed when the dialog was opened for a new game.
        checkNetwork.setEnabled(bNewGame);
      }
      pPanel.add(pPanelAutoRoll);
    }
    // Failure here leaves bInitialized false even though the panel may already be added.
    return ((checkAutoRoll != null) && (checkNetwork != null));
  } // end AddAutoRoll() function
  
  private String GetLabel(boolean bAutoRoll) {
    String strLabel;
    if (bAutoRoll) {
  	  strLabel = strAuto;
  	} else {
  	  strLabel = strManual;
  	}
  	return strLabel;
  } // end GetLabel() function
    
  // handle actions from the dialog's controls
  public void TakeAction(Object source) {
  	if (bInitialized) {
      // The auto roll click only changes the label; the state is read in HandleOK.
      if (source.equals(checkAutoRoll)) {
  	    checkAutoRoll.setLabel(GetLabel(checkAutoRoll.getState()));
  	  } else if (source.equals(checkNetwork)) {
  	    SetNetworkValues();
  	  } else if (!ResumeGameButton(source)) {
  	    super.TakeAction(source);
  	  }
  	}
  } // end TakeAction() function
  
  private boolean ResumeGameButton(Object source) {
  	boolean bReturnValue = false;
  	boolean bEnable;
  	
  	if (source instanceof CCheckbox) {
  	  if (((CCheckbox) source).getCheckboxGroup() == ccgRadioWhoGoesFirst) {
  	  	// Choosing resume disables every other setting, since a saved game provides them.
  	  	bEnable = (ccgRadioWhoGoesFirst.GetCurrent() != ID_RESUME_RADIO);
  	  	ccgRadioWhoPlaysLight.Enable(bEnable);
        ccgRadioWhoPlaysDark.Enable(bEnable);
        ccgRadioDiceRollOpts.Enable(bEnable);
        ccgRadioStartBoardPos.Enable(bEnable);
        ccgRadioLightExperienceLevel.Enable(bEnable);
        ccgRadioDarkExperienceLevel.Enable(bEnable);
        checkAutoRoll.setEnabled(bEnable);
        // Network stays locked unless a new game is started.
        checkNetwork.setEnabled(bEnable && bNewGame);
        bReturnValue = true;
  	  }
  	}
  	return bReturnValue;
  } // end ResumeGameButton() function
  
  private void SetNetworkValues() {
  	boolean bNetwork = checkNetwork.getState();
  	
  	// Network play forces roll dice, two humans, computer dice, standard board, expert on both
  	// sides and manual rolls.
  	if (bNetwork) {
  	  ccgRadioWhoGoesFirst.SetCurrent(ID_ROLL_RADIO);
  	  ccgRadioWhoPlaysLight.SetCurrent(ID_HLIGHT_RADIO);
  	  ccgRadioWhoPlaysDark.SetCurrent(ID_HDARK_RADIO);
  	  ccgRadioDiceRollOpts.SetCurrent(ID_COMPUTER_RADIO);
  	  ccgRadioStartBoardPos.SetCurrent(ID_STANDARD_RADIO);
  	  ccgRadioLightExperienceLevel.SetCurrent(ID_LIGHT_EXPERT_RADIO);
  	  ccgRadioDarkExperienceLevel.SetCurrent(ID_DARK_EXPERT_RADIO);
  	  checkAutoRoll.setState(false);
  	  checkAutoRoll.setLabel(GetLabel(false));
  	}
  	// Enabling always follows the checkbox, so unchecking network unlocks the groups but keeps the
  	// forced values.
  	ccgRadioWhoGoesFirst.Enable(!bNetwork);
    ccgRadioWhoPlaysLight.Enable(!bNetwork);
    ccgRadioWhoPlaysDark.Enable(!bNetwork);
    ccgRadioDiceRollOpts.Enable(!bNetwork);
    ccgRadioStartBoardPos.Enable(!bNetwork);
    ccgRadioLightExperienceLevel.Enable(!bNetwork);
    ccgRadioDarkExperienceLevel.Enable(!bNetwork);
    checkAutoRoll.setEnabled(!bNetwork);
  } // end SetNetworkValues() function
  
  // FocusLost interface needs to be overriden
  public void focusLost(FocusEvent event) {
  }// end focusLost() function
  
  // store the dialog settings in the options object
  protected boolean HandleOK() {
    if (bInitialized) { // initialized okay?
      // set the right values for variables
      cbgo.SetWhoGoesFirst(SetRadioWhoGoesFirst(ccgRadioWhoGoesFirst.GetCurrent()));
      cbgo.SetLightPlayer(SetRadioWhoPlaysLight(ccgRadioWhoPlaysLight.GetCurrent()));
      cbgo.SetDarkPlayer(SetRadioWhoPlaysDark(ccgRadioWhoPlaysDark.GetCurrent()));
      cbgo.SetDiceRollOptions(SetRadioDiceRollOpts(ccgRadioDiceRollOpts.GetCurrent()));
      cbgo.SetStartingBoardPos(SetRadioStartBoardPos(ccgRadioStartBoardPos.GetCurrent()));
      cbgo.SetLightExperienceLevel(SetLightRadioExperienceLevel(ccgRadioLightExperienceLevel.GetCurrent()));
      cbgo.SetDarkExperienceLevel(SetDarkRadioExperienceLevel(ccgRadioDarkExperienceLevel.GetCurrent()));
      cbgo.SetAutoRoll(checkAutoRoll.getState());
      cbgo.SetNetwork(checkNetwork.getState());
    }
    // Settings are stored before the base class closes the dialog.
    return super.HandleOK();
  } // end HandleOK() function
  
  // mapping functions - convert between dialog and active object values
  private static int SetRadioWhoGoesFirst(int nID) {
    // Any unknown ID becomes roll to start.
    int nValue = CBgPieces.ROLL_TO_START;
    if (nID == ID_LIGHT_RADIO) {
  	  nValue = CBgPieces.LIGHT_PIECES;
    } else if (nID == ID_DARK_RADIO) {
      nValue = CBgPieces.DARK_PIECES;	
    } else if (nID == ID_RESUME_RADIO) {
      nValue = CBgPieces.RESUME_GAME;
    }
    return nValue;
  } // end SetRadioWhoGoesFirst() function
  private static int SetRadioDiceRollOpts(int nID) {
    // Unknown IDs become computer.
    int nValue = CDiceRollOptions.COMPUTER_PROVIDES_ROLLS;
    if (nID == ID_HUMAN_RADIO) {
  	  nValue = CDiceRollOptions.HUMAN_PROVIDES_ROLLS;
    } else if (nID == ID_EACH_RADIO) {
      nValue = CDiceRollOptions.EACH_PLAYER_PROVIDES_OWN_ROLLS;	
    }
    return nValue;
  } // end SetRadioDiceRollOpts() function
  private static int SetRadioStartBoardPos(int nID) {
    int nValue = CStartingBoardPos.STANDARD_BOARD_POS;
    if (nID == ID_CUSTOM_RADIO) {
      nValue = CStartingBoardPos.CUSTOM_BOARD_POS;
    }
    return nValue;
  } // end SetRadioStartBoardPos() function
  private static int SetRadioWhoPlays(int nID, int nMine) {
    // Returns the computer only when nID matches the computer ID for that side, so
    // ID_HLIGHT_RADIO gives the human and ID_CLIGHT_RADIO the computer.
    int nValue = CBgPlayer.HUMAN_PLAYER;
    if (nID == nMine) {
      nValue = CBgPlayer.COMPUTER_PLAYER;
    }
    return nValue;
  } // end SetRadioWhoPlays() function
  private static int SetRadioWhoPlaysLight(int nID) {
    return SetRadioWhoPlays(nID, ID_CLIGHT_RADIO);
  } // end SetRadioWhoPlaysLight() function
  private static int SetRadioWhoPlaysDark(int nID) {
    return SetRadioWhoPlays(nID, ID_CDARK_RADIO);
  } // end SetRadioWhoPlaysDark() function
  private static int SetRadioExperienceLevel(int nID, int nNovice, int nIntermed) {
    // The expert ID is never checked, so any other ID also means expert.
    int nValue = CExperienceLevel.EXPERT_LEVEL;
    if (nID == nNovice) {
      nValue = CExperienceLevel.NOVICE_LEVEL;
    } else if (nID == nIntermed) {
      nValue = CExperienceLevel.INTERMEDIATE_LEVEL;
    }
    return nValue;
  } // end SetRadioExperienceLevel() function
  private static int SetLightRadioExperienceLevel(int nID) {
    return SetRadioExperienceLevel(nID, ID_LIGHT_NOVICE_RADIO, ID_LIGHT_INTERMED_RADIO);
  } // end SetLightRadioExperienceLevel() function
  private static int SetDarkRadioExperienceLevel(int nID) {
    return SetRadioExperienceLevel(nID, ID_DARK_NOVICE_RADIO, ID_DARK_INTERMED_RADIO);
  } // end SetDarkRadioExperienceLevel() function
  
  // request the focus for the dialog
  public void requestFocus() {
    if (bInitialized) { // init ok?
      if (bFirstTime) { // dialog being displayed for first time?
      	// On first display focus goes to the who-goes-first group.
      	ccgRadioWhoGoesFirst.RequestFocus();
      	bFirstTime = false;
      } else { // just want to return to original position
      	if (compFocus != null) {
          compFocus.requestFocus();
      	}
      } // end if (first time)
    } // end if (init ok)
  } // end requestFocus() function
  
  // focus handling: remember which control last had the focus
  public void focusGained(FocusEvent event) {
 	if (bInitialized) { // init ok?
  	  if (bFirstTime) {
        // Until the first focus request is done, any focus gained is sent to the default control.
        requestFocus(); // be sure correct control has focus
  	  } else if (event.getComponent() instanceof IControl) {
  	    // Only IControl components are remembered, so focus never comes back to a plain panel.
  	    compFocus = event.getComponent();
  	  }
  	} // end if (init ok)
  } // end focusGained() function
  
} // end COptionsDialog class
