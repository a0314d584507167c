/*
 * Runs the main window of a backgammon game: it builds the menu bar, owns the options, board,
 * statistics and winner objects, and turns menu choices into game, file, network, advice and
 * statistics actions. Actions that show dialogs pass a code to the inherited ThreadFunc, and run()
 * performs the action held in nThreadFunc; code 0 loops, posting dice rolls every 500 ms until
 * appletDialog is cleared. Saved games hold options, board and statistics in that order. The Save
 * item's enabled state marks unsaved changes, which starting a new game, opening a file and
 * exiting first offer to save.
 */
import jaldelin.CAboutbox;
import jaldelin.CFile;
import jaldelin.CFrame;
import jaldelin.CMessageBox;
import jaldelin.CMisc;
import jaldelin.CYesNoCancelDialog;

import ralvatro.CAdviceExplain;
import ralvatro.CBgPieces;
import ralvatro.CStartingBoardPos;

import java.awt.AWTEvent;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;

class CBgjavaFrame extends CFrame implements FocusListener {
	/**
	 * Cleared by HandleDestroy; that ends the RunForever loop and makes Debug do nothing.
	 */
	private CBgjavaApplet appletDialog;

	/**
	 * bStart is false until the first game has been offered. bInNewGame blocks re-entry into
	 * HandleNewGame. bSave records that there is something to save, and bChangingBoard keeps Save
	 * disabled while the board is being edited. bClosedConv and bNewNetworkGame pass one-shot
	 * state between the network disconnect handlers.
	 */
	private boolean bStandAlone = false, bInitialized = false, bStart = false,
			bNewNetworkGame = false, bInNewGame = false, bSave = false, bChangingBoard = false,
			bAdvice = false, bStats = false, bClosedConv = false;

	private MenuBar menuBar;

	private MenuItem miNew, miOpen, miSave, miSaveAs, miExit, miUndoMove,
			miUndoTurn, miFollow, miChangeOptions;

	private CheckboxMenuItem miChangeBoard, miAuto, miDisplay;

	private MenuItem miReset, miGeneral, miAdvice, miExplain, miAbout;

	private CBgStats bgStats;

	private CBgOptions bgOptions;

	private CBgBoard bgBoard;

	private CBgPieces bgpWinner;

	private String strFile, strOpponent, strCaption;

	/**
	 * nAsker is 0 for a local game, 1 when this side plays light and -1 when it plays dark. It is
	 * passed to the board when a game starts.
	 */
	private int nThreadFunc, nAsker;

	private CAdviceWindow aw;

	/**
	 * Created on the first switch to network play and set back to null when the server connection
	 * is dropped.
	 */
	private CBgClientFrame bgcf;

	/**
	 * Action codes for run(). 0 is left out because it selects the dice-roll loop.
	 */
	private static final int nOPTIONS = 1, nNEW = 2,
			nDESTROY = 3, nOPEN = 4, nADVICE = 5, nEXPLAIN = 6,
			nSEE_IF_SHOULD_SAVE = 7;

	private static final Cursor cursorDice = new Cursor(Cursor.HAND_CURSOR);

	private static final int nSTART_X_POS = 700;

	/**
	 * Height-to-width ratio of the board area: 0.60 × 700 gives 420 pixels before insets.
	 */
	private static final float nRATIO = 0.60f;

	/**
	 * strExt is strFilter from index 2 on, so "*.bg" gives "bg".
	 */
	private static final String strFilter = "*.bg",
			strExt = strFilter.substring(2);

	public CBgjavaFrame(String caption, CBgjavaApplet applet) {
		super(caption);
		strCaption = caption;
		appletDialog = applet;
		bStandAlone = appletDialog.GetStandAlone();

		// Focus that reaches the frame is passed on to the board, through the overridden
		// requestFocus.
		addFocusListener(this);
		if (Initialize()) {
			bgBoard.SetDimensions();
			// nThreadFunc is still the default 0 here, so this selects the dice-roll loop in
			// run().
			ThreadFunc(nThreadFunc);
			show();

			// Runs after show(), because HandleNewGame does nothing while the frame is invisible.
			HandleFirstGame();
		}
	}

	/**
	 * Succeeds only if the objects, menus and status window were all built. bInitialized stays
	 * false otherwise, and the constructor then never shows the frame.
	 */
	private boolean Initialize() {
		if (CreateObjects()) {

			setCursor(cursorDice);
			// RESUME_GAME counts as "no winner yet", so SetWinner records no game end here.
			SetWinner(CBgPieces.RESUME_GAME);

			setBackground(Color.lightGray);
			// Showing and then hiding the frame creates its native peer, so getInsets below
			// returns the real border sizes rather than zeros.
			setVisible(true);
			setVisible(false);

			// Example: insets of 4 on every side give a 708 by 428 frame, because the height is
			// (int)(8 + 0.60 × 700).
			Rectangle rectFrame = new Rectangle(0, 0,
					getInsets().left + getInsets().right + nSTART_X_POS,
					(int) (getInsets().top
							+ getInsets().bottom + (nRATIO * nSTART_X_POS)));
			setBounds(rectFrame);

			if (InitMenu() && InitStatusWindow()) {
				// The advice window sits 2 pixels below the frame, with the same width and half
				// its height. It is placed from the bounds just set, as the toolkit may still
				// report the frame's size from the show above for a while.
				aw = new CAdviceWindow(
						new Rectangle(rectFrame.x, rectFrame.y
								+ rectFrame.height + 2, rectFrame.width,
								rectFrame.height / 2));
				bInitialized = true;
			}
		}
		return bInitialized;
	}

	public void Debug(String strMsg) {
		if (appletDialog != null) {
			CMisc.Debug(appletDialog, strMsg);
		}
	}

	/**
	 * Any value other than RESUME_GAME is a finished game and is passed on to the statistics.
	 */
	public void SetWinner(int nWinner) {
		bgpWinner.Set(nWinner);

		if (!bgpWinner.IsResumeGame()) {
			bgStats.EndGame(bgpWinner);
		}
	}

	public boolean StandAlone() {
		return (bStandAlone);
	}

	/**
	 * Options must exist before the board, because the board is built with them. EnableMenuItem,
	 * called while the menus are built, also reads the options.
	 */
	private boolean CreateObjects() {
		return ((bgStats = new CBgStats(this)) != null
				&& (bgOptions = new CBgOptions(this)) != null
				&& (bgBoard = new CBgBoard(this, bgOptions)) != null && (bgpWinner = new CBgPieces()) != null);
	}

	/**
	 * Letters passed to CreateMenuItem go with New, Open, Save and Follow Advice; the remaining
	 * items get none.
	 */
	private boolean InitMenu() {
		menuBar = new MenuBar();
		miNew = CMisc.CreateMenuItem("New Game...", this, 'n');
		miOpen = CMisc.CreateMenuItem("Open Game...", this, 'o');
		miSave = CMisc.CreateMenuItem("Save Game...", this, 's');
		miSaveAs = CMisc.CreateMenuItem("Save Game As...", this);
		miExit = CMisc.CreateMenuItem("Exit        Alt+F4", this);
		miUndoMove = CMisc.CreateMenuItem("Undo Last Move", this);
		miUndoTurn = CMisc.CreateMenuItem("Undo Last Turn", this);
		miFollow = CMisc.CreateMenuItem("Follow Advice", this, 'f');
		miChangeBoard = CMisc.CreateCheckboxMenuItem("Change Board", this);
		miChangeOptions = CMisc.CreateMenuItem("Change Options", this);
		miAuto = CMisc.CreateCheckboxMenuItem("Auto Roll", this);
		miDisplay = CMisc.CreateCheckboxMenuItem("Display Statistics", this);
		miReset = CMisc.CreateMenuItem("Reset Statistics", this);
		miGeneral = CMisc.CreateMenuItem("General Help", this);
		miAdvice = CMisc.CreateMenuItem("Advice", this);
		miExplain = CMisc.CreateMenuItem("Explain", this);
		miAbout = CMisc.CreateMenuItem("About...", this);

		return (menuBar != null && miNew != null && miOpen != null
				&& miSave != null && miSaveAs != null && miExit != null
				&& miUndoMove != null && miUndoTurn != null && miFollow != null
				&& miChangeBoard != null && miChangeOptions != null
				&& miAuto != null && miDisplay != null && miReset != null
				&& miGeneral != null && miAdvice != null && miExplain != null
				&& miAbout != null && InitMenuStuff());
	}

	private boolean InitMenuStuff() {
		boolean bInit = false;
		if (AddGameMenu() && AddEditMenu() && AddOptionsMenu()
				&& AddHelpMenu()) {
			InitMenuItems();
			setMenuBar(menuBar);
			bInit = true;
		}
		return (bInit);
	}

	private boolean AddGameMenu() {
		Menu menuGame = new Menu("Game");
		if (menuGame != null) {
			menuGame.add(miNew);
			menuGame.add(miOpen);
			menuGame.add(miSave);
			menuGame.add(miSaveAs);
			menuGame.add("-");
			menuGame.add(miExit);
			menuBar.add(menuGame);
		}
		return (menuGame != null);
	}

	private boolean AddEditMenu() {
		Menu menuEdit = new Menu("Edit");
		if (menuEdit != null) {
			menuEdit.add(miUndoMove);
			// The undo and follow items start disabled, and the board's turn logic enables them
			// later.
			EnableUndoLastMove(false);
			menuEdit.add(miUndoTurn);
			EnableUndoLastTurn(false);
			menuEdit.add(miFollow);
			EnableFollowAdvice(false);
			menuEdit.add("-");
			menuEdit.add(miChangeBoard);
			menuBar.add(menuEdit);
		}
		return (menuEdit != null);
	}

	private boolean AddOptionsMenu() {
		Menu menuOptions = new Menu("Options");
		if (menuOptions != null) {
			menuOptions.add(miChangeOptions);
			menuOptions.add(miAuto);
			menuOptions.add("-");
			menuOptions.add(miDisplay);
			menuOptions.add(miReset);
			menuBar.add(menuOptions);
		}
		return (menuOptions != null);
	}

	private boolean AddHelpMenu() {
		Menu menuHelp = new Menu("Help");
		if (menuHelp != null) {
			menuHelp.add(miGeneral);
			menuHelp.add("-");
			menuHelp.add(miAdvice);
			menuHelp.add(miExplain);
			menuHelp.add("-");
			menuHelp.add(miAbout);
			menuBar.add(menuHelp);
		}
		return (menuHelp != null);
	}

	/**
	 * When not stand-alone, Open and Save As start disabled, and ValidMenuItem keeps all three
	 * file items off from then on.
	 */
	private void InitMenuItems() {
		if (!StandAlone()) {
			miOpen.setEnabled(false);
			miSaveAs.setEnabled(false);
		}
		miSave.setEnabled(false);
		miAuto.setState(false);
		miDisplay.setState(false);

		miGeneral.setEnabled(false);
	}

	private void HandleFirstGame() {
		HandleNewGame();
		// Set only after the first offer, so that on the first call HandleNewGame starts a local
		// game even if the options dialog is cancelled.
		bStart = true;
	}

	private boolean HandleNewGame() {
		if (isVisible() && !bInNewGame) {
			bInNewGame = true;

			if (SeeIfShouldSave()) {
				// && binds before ||, and ChangeOptions always runs first. A new game starts when
				// options changed, or in local play when it is the first game or the current game
				// has a winner. Example: a cancelled dialog in the middle of an unfinished local
				// game starts nothing.
				if (ChangeOptions(true)
						|| !bgOptions.GetNetwork()
						&& (!bStart || !bgpWinner.IsResumeGame()))
					StartNewGame();
			}

			// Cleared on every path, so a later New request is accepted again.
			bInNewGame = false;
		}
		return (true);
	}

	private boolean ChangeOptions() {
		return (ChangeOptions(false));
	}

	/**
	 * Snapshots the old first-player choice and network flag before the dialog, so the two states
	 * can be compared afterwards.
	 */
	private boolean ChangeOptions(boolean bStartGame) {
		CBgPieces bgpTemp = new CBgPieces(bgOptions.GetWhoGoesFirst().Get());
		boolean bNetwork = bgOptions.GetNetwork();
		boolean bOptionsChanged = false;

		if (bgpTemp != null
				&& (bOptionsChanged = bgOptions.Change(bStartGame))) {
			// Leaving an existing network game stores LeaveGame's result, which tells
			// DisconnectFromOpponent whether to skip posting its own New Game.
			if (bgcf != null) {
				bNewNetworkGame = bgcf.LeaveGame();
			}

			// Network and resume both return false, so HandleNewGame does not start a game right
			// away. A network game starts from StartNetworkGame instead.
			if (bgOptions.GetNetwork()) {
				bOptionsChanged = HandleNewNetworkGame();
			} else if (bgOptions.GetWhoGoesFirst().IsResumeGame()) {
				bOptionsChanged = ResumingGame(bgpTemp);
			} else if (!bNetwork) {
				HandleOptionsChanged(!bgOptions.GetAutoRoll());
			}
		}

		// Skipped only when play was network both before and after; the items are enabled for
		// local play and disabled for network play.
		if (!bNetwork || !bgOptions.GetNetwork()) {
			NetworkMenuItems(!bgOptions.GetNetwork());
		}

		requestFocus();
		return (bOptionsChanged);
	}

	/**
	 * An existing client is reused as is. A new one that fails to initialize is dropped and
	 * reported in a message box, and the call waits for it through Join.
	 */
	private boolean HandleNewNetworkGame() {
		bgBoard.ConnectingToNetwork();

		if (bgcf == null
				&& ((bgcf = new CBgClientFrame(this, "Bg Network Client",
						appletDialog)) == null || !bgcf.Initialize())) {
			bgBoard.UnableToConnect();

			DisconnectFromBgServer();

			new CMessageBox("Bg Network Client Message", this,
					"Unable to connect to the network backgammon server")
					.Join();
		} else {
			bgBoard.WaitingForOpponent();
		}

		return (false);
	}

	private void DisconnectFromBgServer() {
		bgcf = null;
		DisconnectFromOpponent();
	}

	/**
	 * Posting miNew sends a fresh New Game through HandleMenuItem. When bNewNetworkGame is set,
	 * that post is skipped once and the flag is cleared.
	 */
	private void DisconnectFromOpponent() {
		strOpponent = null;
		DisplayCaption();

		if (bgOptions.GetNetwork()) {
			bgBoard.WaitingForOpponent();
		}

		if (bgOptions.GetNetwork() && !bNewNetworkGame) {
			PostActionEvent(miNew);
		} else {
			bNewNetworkGame = false;
		}
	}

	/**
	 * Open is set directly here, so the stand-alone check in EnableMenuItem does not apply to it.
	 */
	private void NetworkMenuItems(boolean bEnable) {
		miOpen.setEnabled(bEnable);
		EnableSaveGameAs(false);

		miChangeBoard.setEnabled(bEnable);
		miAuto.setEnabled(bEnable);
		miChangeOptions.setEnabled(bEnable);

		EnableAdvice(false);
		EnableExplain(false);
	}

	/**
	 * "Resume" is a choice of action, not a first player, so the earlier first player is put back
	 * before a saved game is opened.
	 */
	private boolean ResumingGame(CBgPieces bgpTemp) {
		bgOptions.SetWhoGoesFirst(bgpTemp.Get());
		bgOptions.SetStartingBoardPos(CStartingBoardPos.STANDARD_BOARD_POS);

		HandleOpen();

		bStart = true;

		// bStart is set and false is returned. After a successful open the winner is RESUME_GAME,
		// so HandleNewGame does not overwrite the loaded game.
		return (false);
	}

	private void HandleOptionsChanged(boolean bTurnOff) {
		HandleMenuItem(miAuto, bTurnOff);
		bgBoard.OptionsChanged();
		SetSave();
	}

	/**
	 * Sets the checkbox to the opposite of bTurnOff and returns that state. Example: false checks
	 * the item and returns true.
	 */
	private boolean HandleMenuItem(CheckboxMenuItem cbmi, boolean bTurnOff) {
		boolean bOnOrOff = !bTurnOff;
		cbmi.setState(bOnOrOff);
		return (bOnOrOff);
	}

	/**
	 * Only stand-alone play tracks saving. Otherwise bSave never changes and Save stays disabled,
	 * so SeeIfShouldSave never prompts.
	 */
	public void SetSave(boolean bNewSave) {
		if (StandAlone()) {
			EnableMenuItem(miSave, bSave = bNewSave);
		}
	}

	private void SetSave() {
		SetSave(true);
	}

	public void StartNewGame() {
		if (!bgOptions.GetNetwork()) {
			nAsker = 0;
		}
		HandleNewGameStuff(true);
	}

	/**
	 * Statistics are told whether the previous game was unfinished before SetWinner resets the
	 * winner, so this order matters. bRefresh is false after loading a file, because the board was
	 * already read from it.
	 */
	private void HandleNewGameStuff(boolean bRefresh) {
		bgStats.NewGame(bRefresh, bgpWinner.IsResumeGame());
		DisplayCaption();
		SetWinner(CBgPieces.RESUME_GAME);
		HandleMenuItem(miAuto, !bgOptions.GetAutoRoll());
		EnableSaveGameAs(true);
		EnableAdvice(false);
		EnableExplain(false);
		if (bRefresh) {
			bgBoard.StartNewGame(nAsker);
		}
	}

	/**
	 * Example: caption "Bg" with file "a.bg" and no opponent gives "Bg (a.bg)".
	 */
	private void DisplayCaption() {
		String strTemp = strCaption;
		if (strFile != null) {
			strTemp += " (" + strFile + ")";
		}
		if (strOpponent != null) {
			strTemp += " (Network game with " + strOpponent + ")";
		}
		setTitle(strTemp);
	}

	/**
	 * If the board accepts, bChangingBoard ends up equal to the argument. Example: true presets
	 * false, the board is asked for ChangingBoard(true), and the toggle sets the flag to true.
	 */
	public void HandleChangingBoard(boolean bTurnOff) {
		bChangingBoard = !bTurnOff;
		HandleChangingBoard();
	}

	/**
	 * Toggles: the board is asked for the opposite of the current flag, and only if it agrees do
	 * the flag and the checkbox flip.
	 */
	private void HandleChangingBoard() {
		if (bgBoard.ChangingBoard(!bChangingBoard)) {
			bChangingBoard = HandleMenuItem(miChangeBoard, bChangingBoard);
			SetSave();
		}
	}

	public void SwitchCursors(boolean bWait) {
		setCursor(new Cursor(bWait ? Cursor.MOVE_CURSOR
				: Cursor.HAND_CURSOR));
	}

	/**
	 * Items are matched by identity. The result is false for items of other menus, and also for
	 * Reset when there are no statistics.
	 */
	public boolean HandleMenuItem(AWTEvent e, MenuItem mi) {
		boolean bHandled = true;

		if (mi == miNew) {
			ThreadHandleNewGame();
		} else if (mi == miOpen) {
			Open();
		} else if (mi == miSave) {
			Save();
		} else if (mi == miSaveAs) {
			SaveAs();
		} else if (mi == miExit) {
			Destroy();
		} else if (mi == miUndoMove) {
			bgBoard.UndoLastMove();
		} else if (mi == miUndoTurn) {
			bgBoard.UndoTurn();
		} else if (mi == miFollow) {
			bgBoard.FollowAdvice();
		} else if (mi == miChangeBoard) {
			HandleChangingBoard();
		} else if (mi == miChangeOptions) {
			ThreadChangeOptions();
		} else if (mi == miAuto) {
			ChangeAutoroll();
		} else if (mi == miDisplay) {
			HandleStats();
		} else if (mi == miReset && bgStats != null) {
			bgStats.Reset();
		} else if (mi == miAdvice) {
			ThreadHandleAdvice();
		} else if (mi == miExplain) {
			ThreadHandleExplain();
		} else if (mi == miAbout) {
			DoAboutbox();
		} else {
			bHandled = false;
		}

		return (bHandled);
	}

	public void DoAboutbox() {
		new CAboutbox("About Expert Backgammon", this, strCaption
				+ " 1.64.13N", 1997, 2000,
				StandAlone(), 350, 260);

	}

	public boolean EnableSaveGameAs(boolean bEnable) {
		return (EnableMenuItem(miSaveAs, bEnable));
	}

	public boolean EnableFollowAdvice(boolean bEnable) {
		return (EnableMenuItem(miFollow, bEnable));
	}

	public boolean EnableChangeBoard(boolean bEnable) {
		return (EnableMenuItem(miChangeBoard, bEnable));
	}

	public boolean EnableUndoLastMove(boolean bEnable) {
		return (EnableMenuItem(miUndoMove, bEnable));
	}

	public boolean EnableUndoLastTurn(boolean bEnable) {
		return (EnableMenuItem(miUndoTurn, bEnable));
	}

	public boolean EnableAdvice(boolean bEnable) {
		return (EnableMenuItem(miAdvice, bEnable));
	}

	public boolean EnableExplain(boolean bEnable) {
		return (EnableMenuItem(miExplain, bEnable));
	}

	/**
	 * In network play, Open, Change Board, Change Options, Auto Roll and Undo Turn are forced off
	 * whatever the caller asks. The result is always true.
	 */
	private boolean EnableMenuItem(MenuItem mi, boolean bEnable) {
		if (bgOptions.GetNetwork()
				&& (mi == miOpen || mi == miChangeBoard
						|| mi == miChangeOptions || mi == miAuto || mi == miUndoTurn)) {
			bEnable = false;
		}

		if (!bEnable || !ValidMenuItem(mi)) {
			mi.setEnabled(false);
		} else if (mi == miSave) {
			mi.setEnabled(bSave && !bChangingBoard);
		} else {
			mi.setEnabled(true);
		}

		return (true);
	}

	/**
	 * Reduces to: file items are invalid when not stand-alone, and every other item is valid.
	 */
	private boolean ValidMenuItem(MenuItem mi) {
		if (!StandAlone()
				&& (StandAlone() || mi == miOpen || mi == miSave || mi == miSaveAs)) {
			return (false);
		}

		return (true);
	}

	private void ThreadOpen() {
		ThreadFunc(nOPEN);
	}

	private void ThreadChangeOptions() {
		ThreadFunc(nOPTIONS);
	}

	private void ThreadHandleNewGame() {
		ThreadFunc(nNEW);
	}

	private void ThreadHandleAdvice() {
		ThreadFunc(nADVICE);
	}

	private void ThreadHandleExplain() {
		ThreadFunc(nEXPLAIN);
	}

	private void ThreadDestroy() {
		ThreadFunc(nDESTROY);
	}

	public void SetThreadFunc(int nFunc) {
		nThreadFunc = nFunc;
	}

	public void run() {
		switch (nThreadFunc) {
		case 0:
			RunForever();
			break;
		case nOPTIONS:
			ChangeOptions();
			break;
		case nNEW:
			HandleNewGame();
			break;
		case nDESTROY:
			HandleDestroy();
			break;
		case nOPEN:
			HandleOpen();
			break;
		case nADVICE:
			HandleAdvice();
			break;
		case nEXPLAIN:
			HandleExplain();
			break;
		case nSEE_IF_SHOULD_SAVE:
			SeeIfShouldSave();
			break;
		}
		// Reset after every action, so the next run with no new code falls back to the dice-roll
		// loop.
		nThreadFunc = 0;
	}

	private void RunForever() {
		while (appletDialog != null) {
			CMisc.Sleep(500);
			if (bgBoard != null) {
				bgBoard.PostDiceRoll();
			}
		}
	}

	public void ChangeAutoroll() {
		boolean bTurnOn = bgOptions.GetAutoRoll();
		bgOptions.SetAutoRoll(!bTurnOn);
		// The old setting is passed as bTurnOff, so the checkbox ends at the new value. Example:
		// old true gives new false and an unchecked item.
		HandleOptionsChanged(bTurnOn);
	}

	private boolean Open() {
		ThreadOpen();

		return (true);
	}

	/**
	 * The current name is kept so that a cancelled dialog or a failed read leaves strFile
	 * unchanged.
	 */
	private boolean HandleOpen() {
		boolean bOpen = false;
		String strTemp = strFile == null ? null : new String(strFile);
		String[] strFilters = { strFilter };

		if (SeeIfShouldSave()) {
			strTemp = strFile;
			if ((strFile = CMisc.GetOpenFilename(strFilter, strFilters,
					"Open Backgammon Game", this, strExt)) != null) {
				if (bOpen = OpenIt()) {
					HandleNewGameStuff(false);
				}
			}
		}

		if (!bOpen) {
			strFile = strTemp;
		}

		return (bOpen);
	}

	/**
	 * With no file name yet, saving asks for one first.
	 */
	private boolean Save() {
		return (strFile == null ? SaveAs() : SaveIt());
	}

	private boolean SaveAs() {
		boolean bSave = false;
		String strTemp = strFile == null ? null : new String(strFile);
		// This local filter shadows the static one: the current file name, if any, is offered as
		// the default.
		String strFilter = strFile == null ? CBgjavaFrame.strFilter : strFile;

		if ((strFile = CMisc.GetSaveAsFilename(strFilter, null,
				"Save This Game As", this, strExt)) == null) {
			// A cancelled dialog puts back the previous name.
			if (strTemp != null) {
				strFile = new String(strTemp.substring(0));
			}
		} else {
			bSave = SaveIt();
		}

		return (bSave);
	}

	private boolean OpenIt() {
		return (DoFileIO(true));
	}

	private boolean SaveIt() {
		return (DoFileIO(false));
	}

	private boolean DoFileIO(boolean bOpen) {
		boolean bIO = bOpen ? DoOpenStuff() : DoSaveStuff();
		// Only a successful save clears the Save flag and shows the possibly new name. After an
		// open, HandleNewGameStuff updates the caption.
		if (bIO && !bOpen) {
			SetSave(false);
			DisplayCaption();
		}
		return (bIO);
	}

	private boolean DoOpenStuff() {
		File file = new File(strFile);
		DataInputStream dis = null;
		boolean bOpen = false;
		if (file != null && file.isFile()
				&& (dis = CFile.OpenDataInputStream(file, appletDialog)) != null) {
			// The read order must match the write order in DoSaveStuff. The first failed read
			// stops the rest, and success also depends on the stream closing.
			if (bgOptions.Read(dis) && bgBoard.Read(dis)
					&& bgStats.Read(dis)) {
				bOpen = CFile.CloseStream(dis, appletDialog, file);
			} else {
				CFile.CloseStream(dis, appletDialog, file);
				appletDialog.showStatus("Unable to read from file "
						+ file.getAbsolutePath());
			}
		}
		return (bOpen);
	}

	private boolean DoSaveStuff() {
		File file = new File(strFile);
		DataOutputStream dos = null;
		boolean bSave = false;
		if (file != null) {
			// An existing file is deleted before a new stream is created for it.
			if (file.isFile()) {
				file.delete();
			}
			if ((dos = CFile.CreateDataOutputStream(file, appletDialog)) != null) {
				if (bgOptions.Write(dos) && bgBoard.Write(dos)
						&& bgStats.Write(dos)) {
					bSave = CFile.CloseStream(dos, appletDialog, file);
				} else {
					CFile.CloseStream(dos, appletDialog, file);
					appletDialog.showStatus("Unable to write to file "
							+ file.getAbsolutePath());
				}
			}
		}
		return (bSave);
	}

	public boolean Destroy() {
		ThreadDestroy();

		return (true);
	}

	/**
	 * Stand-alone play offers to save first, and Cancel aborts the exit. Applet play skips the
	 * offer.
	 */
	private boolean HandleDestroy() {
		boolean bDestroy = false;

		if (StandAlone() && SeeIfShouldSave() || !StandAlone()) {
			// With the applet already released, the window is destroyed and the process exits.
			if (appletDialog == null) {
				bDestroy = Destroy(true);
			} else {
				appletDialog.destroy();
				if (aw != null) {
					aw.Destroy(true);
				}

				if (bgStats != null) {
					bgStats.Destroy();
				}

				// This also ends the RunForever loop, so a later Exit takes the branch above.
				appletDialog = null;

				bDestroy = true;
			}
		}

		return (bDestroy);
	}

	public boolean Destroy(boolean bExit) {
		setVisible(false);
		if (bgcf != null) {
			bgcf.Destroy();
		}

		super.Destroy();
		if (bExit) {
			System.exit(0);
		}

		return (true);
	}

	private boolean SeeIfShouldSave() {
		boolean bOK = true;

		if (miSave.isEnabled()) {
			// Yes saves, Cancel cancels, and any other value continues without saving. Save stays
			// enabled only when the result is false.
			switch (CMisc.OKToClose(this, strFile, "Save this game?")) {
			case CYesNoCancelDialog.ID_YES:
				bOK = Save();
				break;
			case CYesNoCancelDialog.ID_CANCEL:
				bOK = false;
				break;
			}
			// A failed save also returns false, which keeps Save enabled and stops the caller.
			SetSave(!bOK);
		}

		return (bOK);
	}

	public void focusGained(FocusEvent e) {
		requestFocus();
	}

	public void focusLost(FocusEvent e) {
	}

	/**
	 * Does nothing until initialization finishes, because the board may not be ready before then.
	 */
	public void requestFocus() {
		if (bInitialized) {
			bgBoard.requestFocus();
		}
	}

	private boolean InitAdviceWindow() {
		return (aw != null && aw.Initialized());
	}

	/**
	 * Example: an applet named "Bg" gives "Bg Advice" or "Bg Explanation".
	 */
	private String BuildAdviceString(boolean bAdvice) {
		return (new String(appletDialog.GetAppletName()
				+ (bAdvice ? " Advice" : " Explanation")));
	}

	public void RefreshAdvice(CAdviceExplain cae, boolean bAdvice) {
		if (InitAdviceWindow()) {
			aw.Refresh(cae, BuildAdviceString(bAdvice));
		}
	}

	public void SetStats(CBgPieces pieces) {
		SetStats(pieces, 0, 0, 0);
	}

	public void SetStats(CBgPieces pieces, int nAdviceNum, int nNumUndoMoves,
			int nFlags) {
		if (bgStats != null) {
			// The cast keeps only the low 16 bits, so 0x10001 arrives as 1.
			bgStats.DoTurn(pieces, nAdviceNum, nNumUndoMoves, (short) nFlags);
		}
	}

	private void HandleAdvice() {
		HandleAdviceExplain(true);
	}

	private void HandleExplain() {
		HandleAdviceExplain(false);
	}

	private void HandleAdviceExplain(boolean bAdvice) {
		if (InitAdviceWindow()) {
			aw.DisplaySelf(bgBoard.GetAdvice(), BuildAdviceString(bAdvice));
			this.bAdvice = true;
		}
	}

	public void HandleStats() {
		// Toggles the checkbox and bStats together, then shows or hides the statistics to match.
		if (bStats = HandleMenuItem(miDisplay, bStats)) {
			bgStats.Show();
		} else {
			bgStats.Hide();
		}
		requestFocus();
	}

	public void StartNetworkGame(boolean bLight) {
		// When coming from an unfinished local game, the player is offered a save first. The
		// answer does not stop the network game.
		if (!bgOptions.GetNetwork() && !bgBoard.GameIsOver()) {
			SeeIfShouldSave();
		}

		// 1 for light and -1 for dark, so SetNetworkOptions passes true only for light.
		nAsker = bLight ? 1 : -1;
		SetNetworkOptions();

		strOpponent = bgcf.GetOpponent();
		// Clearing the file name drops it from the caption and sends a later Save through Save As.
		strFile = null;

		// Board and client are linked in both directions before the board starts the game.
		bgBoard.SetBgClient(bgcf);
		bgcf.SetBgBoard(bgBoard);

		HandleNewGameStuff(true);

		new CMessageBox("Bg Network Client Message", this, "You are playing the "
				+ (bLight ? "light" : "dark") + " pieces");
	}

	private boolean SetNetworkOptions() {
		if (nAsker != 0) {
			bgOptions.SetNetworkOptions(nAsker > 0);
		}
		return (false);
	}

	public void BgClientClosing() {
		// If the conversation already closed and posted its own New Game, this makes
		// DisconnectFromOpponent skip a second post.
		bNewNetworkGame = bClosedConv;
		DisconnectFromBgServer();
		bClosedConv = false;
	}

	public void BgConvClosing() {
		DisconnectFromOpponent();
		bClosedConv = true;
	}
}
