/*
 * A non-modal statistics dialog placed to the right of the main frame, showing Light and Dark dice
 * averages, doubles and captures for the current game and for all games, plus game counts under a
 * Score heading. The constructor builds the panel tree through GetContainer, which allocates the
 * fourteen text fields and nests them in titled sections. DisplayStats then writes a CBgStatValues
 * snapshot into those fields, but only once bInitialized is set. Closing the window calls back the
 * frame's HandleStats, while Destroy goes straight to the inherited cancel handler.
 */
import jaldelin.CDialog;
import jaldelin.CStaticTextField;

import ralvatro.CDice;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

class CStatsWindow extends CDialog
{
	/**
	 * Owning frame, used both to position this window and as the target of the close callback.
	 */
	private CBgjavaFrame	cbgf;
	private CStaticTextField	lLightAveCurr,lDarkAveCurr;
	private CStaticTextField	lLightDoublesCurr,lDarkDoublesCurr;
	private CStaticTextField	lLightCapturesCurr,lDarkCapturesCurr;
	private CStaticTextField	lLightAveTotal,lDarkAveTotal;
	private CStaticTextField	lLightDoublesTotal,lDarkDoublesTotal;
	private CStaticTextField	lLightCapturesTotal,lDarkCapturesTotal;
	private CStaticTextField	lLightGames,lDarkGames;

	/**
	 * Set only when GetContainer finishes building every field and panel; DisplayStats writes
	 * nothing while it is false.
	 */
	private boolean	bInitialized = false;

	public CStatsWindow(CBgjavaFrame	cbgf)
	{
		super(cbgf,"Expert Backgammon Stats",false);
		this.cbgf = cbgf;
		setVisible(true);
		setVisible(false);
		// Window sits 2 pixels right of the frame's right edge at the same top, 2/5 as wide and
		// 4/3 as tall; e.g. a frame at (100,50) sized 600x450 gives x=702, y=50, width 240, height
		// 600 (integer division).
		setBounds(cbgf.getLocation().x+cbgf.getSize().width+2,cbgf.getLocation().y,
				cbgf.getSize().width*2/5,cbgf.getSize().height*4/3);
		DisplayDialog(GetContainer(),false);
	}
	/**
	 * Adds the panel to the Center region and shows the dialog; resizable only when
	 * bMaximizeButton is true, and it always returns true.
	 */
	public boolean DisplayDialog(Panel	panelParent,boolean	bMaximizeButton)
	{
		setResizable(bMaximizeButton);
		add("Center",panelParent);
		setVisible(true);
		return true;
	}
	private Panel GetContainer()
	{
		Panel	panel = new Panel(),panelCol = new Panel();
		// If any field fails to allocate, the empty panel is returned and bInitialized stays
		// false, so later DisplayStats calls change nothing.
		if(panel!=null && panelCol!=null && AllocateLabels())
		{
			panel.setLayout(new BorderLayout());
			// Two rows: the Current Game section above the All Games section.
			panelCol.setLayout(new GridLayout(2,1));
			AddCurrentGamePanel(panelCol);
			AddAllGamesPanel(panelCol);
			panel.add("North",panelCol);
			AddScorePanel(panel);
			bInitialized = true;
		}
		return panel;
	}
	private boolean AllocateLabels()
	{
		// Width 5 is used for the twelve per-stat fields; the wider 10 goes to the two game-count
		// fields, whose text gets a " games" suffix.
		int	iLen = 5,iLenSmall = 10;

		lLightAveCurr = AllocateLabel(iLen);
		lDarkAveCurr = AllocateLabel(iLen);
		lLightDoublesCurr = AllocateLabel(iLen);
		lDarkDoublesCurr = AllocateLabel(iLen);
		lLightCapturesCurr = AllocateLabel(iLen);
		lDarkCapturesCurr = AllocateLabel(iLen);

		lLightAveTotal = AllocateLabel(iLen);
		lDarkAveTotal = AllocateLabel(iLen);
		lLightDoublesTotal = AllocateLabel(iLen);
		lDarkDoublesTotal = AllocateLabel(iLen);
		lLightCapturesTotal = AllocateLabel(iLen);
		lDarkCapturesTotal = AllocateLabel(iLen);

		lLightGames = AllocateLabel(iLenSmall);
		lDarkGames = AllocateLabel(iLenSmall);

		return(lLightAveCurr!=null && lDarkAveCurr!=null && lLightDoublesCurr!=null && lDarkDoublesCurr!=null && 
				lLightCapturesCurr!=null && lDarkCapturesCurr!=null && lLightAveTotal!=null && lDarkAveTotal!=null && 
				lLightDoublesTotal!=null && lDarkDoublesTotal!=null && lLightCapturesTotal!=null && lDarkCapturesTotal!=null && 
				lLightGames!=null && lDarkGames!=null);
	}
	private static CStaticTextField AllocateLabel(int	iLen)
	{
		// Each field starts with empty text until DisplayStats fills it.
		return new CStaticTextField(iLen,"",null);
	}
	private void AddCurrentGamePanel(Panel	panelCol)
	{
		AddThreePanelPanel(panelCol,"Current Game",lLightAveCurr,lDarkAveCurr,lLightDoublesCurr,lDarkDoublesCurr,
				lLightCapturesCurr,lDarkCapturesCurr);
	}
	private void AddAllGamesPanel(Panel	panelCol)
	{
		AddThreePanelPanel(panelCol,"All Games",lLightAveTotal,lDarkAveTotal,lLightDoublesTotal,lDarkDoublesTotal,
				lLightCapturesTotal,lDarkCapturesTotal);
	}
	private void AddScorePanel(Panel  panel)
	{
		Container   panelAll = new Panel();
		Panel   panelPlayer = CreateOnePanelPanel("Light:",lLightGames,"Dark:",lDarkGames);
		if(panelAll!=null && panelPlayer!=null)
		{
			// Vertical gap of 10 pixels between the "Score" heading and the Light/Dark rows.
			panelAll.setLayout(new BorderLayout(0,10));
			panelAll.add("North",new Label("Score"));
			panelAll.add("Center",panelPlayer);
			panel.add("South",panelAll);
		}
	}
	/**
	 * Builds one titled section of three rows (average roll, doubles, captures), each row holding
	 * a Light line above a Dark line. It appends the section to panelParent, where it takes the
	 * next grid cell.
	 */
	private void AddThreePanelPanel(Panel	panelParent,String	sTitle,CStaticTextField lLightAve,CStaticTextField	lDarkAve,
			CStaticTextField	lLightDoubles,CStaticTextField	lDarkDoubles,
			CStaticTextField lLightCaptures,CStaticTextField	lDarkCaptures)
	{
		Container	panelAll = new Panel();
		Panel	panelLabels = new Panel();
		Panel	panelAve = CreateOnePanelPanel("Light Average Dice Roll:",lLightAve,"Dark Average Dice Roll:",lDarkAve);
		Panel	panelDoubles = CreateOnePanelPanel("Light # of Doubles:",lLightDoubles,"Dark # of Doubles:",lDarkDoubles);
		Panel	panelCaptures = CreateOnePanelPanel("Light # of Captures:",lLightCaptures,"Dark # of Captures:",lDarkCaptures);
		if(panelAll!=null && panelAve!=null && panelDoubles!=null && panelCaptures!=null && panelLabels!=null)
		{
			panelAll.setLayout(new GridLayout(3,1));
			panelAll.add(panelAve);
			panelAll.add(panelDoubles);
			panelAll.add(panelCaptures);
			panelLabels.setLayout(new BorderLayout());
			panelLabels.add("North",new Label(sTitle));
			panelLabels.add("South",panelAll);
			panelParent.add(panelLabels);
		}
	}
	/**
	 * Stacks two label-plus-field lines in a two-row grid, the s1/l1 line on top.
	 */
	private Panel CreateOnePanelPanel(String	s1,CStaticTextField	l1,String	s2,CStaticTextField	l2)
	{
		Panel	panelRet = new Panel();
		Panel	panelPlayer1 = CreatePanel(s1,l1);
		Panel	panelPlayer2 = CreatePanel(s2,l2);
		if(panelRet!=null && panelPlayer1!=null && panelPlayer2!=null)
		{
			panelRet.setLayout(new GridLayout(2,1));
			panelRet.add(panelPlayer1);
			panelRet.add(panelPlayer2);
		}
		return panelRet;
	}
	private Panel CreatePanel(String	sLabel,CStaticTextField	l)
	{
		Panel	panel = new Panel();
		if(panel != null)
		{
			// Left-aligned flow keeps each label immediately before its field.
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel.add(new Label(sLabel));
			panel.add(l);
		}
		return panel;
	}
	/**
	 * Closing is routed to the frame's HandleStats rather than the inherited handler, so the frame
	 * decides what happens to this window.
	 */
	protected boolean HandleCancel()
	{
		cbgf.HandleStats();
		return true;
	}
	/**
	 * No controls in this window trigger actions, so this is empty.
	 */
	public void TakeAction(Object	o1,Object	o2){}
	private static void DisplayDiceStat(CStaticTextField	l,int	i1,int	i2)
	{
		// The field shows whatever string a CDice built from the two values returns.
		CDice	d = new CDice(i1,i2);
		if(d != null)
			l.setText(d.Get());
	}
	private static void DisplayStat(CStaticTextField	l,int	i,boolean bGames)
	{
		// Converts the count to decimal text; e.g. 3 with bGames true shows "3 games", with false
		// just "3".
		String	s = new String(String.valueOf(i));
		if(s != null)
		{
			if(bGames)
				s += " games";
			l.setText(s);
		}
	}
	/**
	 * bsv must not be null, since it is dereferenced before any check. If either snapshot is null,
	 * nothing is written, yet the return value still reports only bInitialized.
	 */
	public boolean DisplayStats(CBgStatValues	bsv)
	{
		CBgStatVals	bsvCurr = bsv.GetCurrentStatsValues();
		CBgStatVals	bsvTotal = bsv.GetTotalStatsValues();
		if(bInitialized && bsvCurr!=null && bsvTotal!=null)
		{
			DisplayDiceStat(lLightAveCurr,bsvCurr.GetLightAve1(),bsvCurr.GetLightAve2());
			DisplayDiceStat(lDarkAveCurr,bsvCurr.GetDarkAve1(),bsvCurr.GetDarkAve2());
			DisplayStat(lLightDoublesCurr,bsvCurr.GetDoublesLight(),false);
			DisplayStat(lDarkDoublesCurr,bsvCurr.GetDoublesDark(),false);
			DisplayStat(lLightCapturesCurr,bsvCurr.GetCapturesLight(),false);
			DisplayStat(lDarkCapturesCurr,bsvCurr.GetCapturesDark(),false);

			DisplayDiceStat(lLightAveTotal,bsvTotal.GetLightAve1(),bsvTotal.GetLightAve2());
			DisplayDiceStat(lDarkAveTotal,bsvTotal.GetDarkAve1(),bsvTotal.GetDarkAve2());
			DisplayStat(lLightDoublesTotal,bsvTotal.GetDoublesLight(),false);
			DisplayStat(lDarkDoublesTotal,bsvTotal.GetDoublesDark(),false);
			DisplayStat(lLightCapturesTotal,bsvTotal.GetCapturesLight(),false);
			DisplayStat(lDarkCapturesTotal,bsvTotal.GetCapturesDark(),false);

			// Game counts come from bsv itself, not from the current or total snapshots.
			DisplayStat(lLightGames,bsv.GetGamesLight(),true);
			DisplayStat(lDarkGames,bsv.GetGamesDark(),true);
		}
		return bInitialized;
	}
	public void Destroy()
	{
		// Calls the inherited handler directly, bypassing this class's override so HandleStats is
		// not called back.
		super.HandleCancel();
	}
}
