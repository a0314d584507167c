/*
 * Chat client frame that links networked play to the local backgammon frame and board. Incoming
 * roll and move messages go straight to the board set by SetBgBoard, and outgoing ones are sent as
 * chat commands. bgccf is non-null only while a game conversation is open; it blocks joining the
 * waiting list and decides whether an opponent's departure ends the game. The unsolicited socket
 * made by CreateUnsolClientSocket must exist before a conversation frame is created or a
 * conversation is removed, since both use it.
 */
import jaldelin.CAppletDialog;
import jaldelin.CListbox;
import jaldelin.CMessageBox;

import bgchat.CBgChatMisc;

import chat.CChatClientFrame;
import chat.CChatClientLoginDialog;
import chat.CChatConvFrame;
import chat.CClientFrame;
import chat.CClientLoginDialog;
import chat.CConvFrame;
import chat.CUnsolicitedClientSocket;

import ralsania.CCharacters;

import dalvovex.CSocket;

public class CBgClientFrame extends CChatClientFrame
{
	private	CBgjavaFrame	bgf;
	private	CListbox		listboxWaiting;
	private	int				nConnect;
	private	CBgUnsolicitedClientSocket	bgucs;
	private	CBgChatConvFrame		bgccf;
	private	String					strOpponent;
	private	CBgBoard				bgBoard;
	private	CAppletDialog			applet;

	private	static	final		String	LOGIN_CAPTION	= "Bg Client Login Dialog";

	public	CBgClientFrame(CBgjavaFrame bgf, String strName, CAppletDialog applet)
	{
		super(strName, applet);
		this.bgf = bgf;
		this.applet = applet;
		// Sits 2 pixels to the right of the game frame, aligned with its top.
		setLocation(bgf.getLocation().x + bgf.getSize().width + 2, bgf.getLocation().y);

		SetMainFrame(this);

		// Only one waiting client can be selected to invite.
		if ((listboxWaiting = GetWaitingListbox()) != null) listboxWaiting.setMultipleMode(false);
	}

	protected	CClientLoginDialog	NewClientLoginDialog()										{ return new CChatClientLoginDialog(LOGIN_CAPTION); }
	protected	CClientLoginDialog	NewClientLoginDialog(String strName, String strPassword)	{ return new CChatClientLoginDialog(strName, strPassword, LOGIN_CAPTION); }
	public		String				GetServerAppType()											{ return CBgChatMisc.BG; }
	public		String				GetClientAppType()											{ return CBgChatMisc.BG; }
	public		String				GetGroupType()												{ return CBgChatMisc.GAME; }

	public	String	GetOpponent()		{ return strOpponent; }
	protected	String	GetDisableHelpText()
	{
		return "Should select this if you are not looking for someone to invite into a "
							   + GetGroupType();
	}

	protected	String	GetEnableHelpText()
	{
		return "Should select this only if you are looking for someone to invite into a "
							   + GetGroupType();
	}

	protected	String	GetInitiateButtonText()
	{
		return "        Is enabled when a client is selected in the Waiting List Listbox"
		  + CCharacters.CRLF
		  + "        Pressing it causes a "
		  + GetGroupType()
		  + " to attempt to be initiated with the client selected in the Waiting List Listbox"
		  + CCharacters.CRLF
		  + "        You cannot initiate a game with yourself"
		  + CCharacters.CRLF;
	}

	/**
	 * Keeps the connection result so that Exit tells the game frame only when it is above zero.
	 */
	protected	int		GetServerConnection()	{ return nConnect = super.GetServerConnection(); }

	protected boolean	EnableButton()
	{
		String	strWaiting	= GetWaitingListbox().getSelectedItem();	// make sure that they have
		if (strWaiting != null && !strWaiting.equals(GetName()))		// not selected themselves
		{
			return true;
		}

		return false;
	}

	protected CUnsolicitedClientSocket	CreateUnsolClientSocket(CSocket socket, String strAddr)
	{
		return (bgucs = new CBgUnsolicitedClientSocket(this, socket, strAddr, applet));
	}

	protected	boolean	StartConversationList()	                { return true; }
	protected	boolean	StopConversationList()					{ return true; }

	/**
	 * Adding to the waiting list can only be enabled while no game conversation is open.
	 */
	protected	void	EnableAddToWaitingList(boolean bEnable)	{ super.EnableAddToWaitingList(bEnable ? bgccf == null : false); }

	public		void	SetBgBoard(CBgBoard bgBoard)			{ this.bgBoard = bgBoard; }

	public	CConvFrame	CreateConvFrame(String strConvId[])
	{
		CConvFrame	convFrame	= super.CreateConvFrame(strConvId);

		if (convFrame != null)
		{
			// The frame stays disabled while the game frame starts the networked game, told
			// whether the socket has no opponent recorded.
			SuperSetEnabled(false);

			bgf.StartNetworkGame(bgucs.GetOpponent() == null);

			SuperSetEnabled(true);
		}

		return convFrame;
	}

	protected	CChatConvFrame	CreateChatConvFrame(String strCaption, String strConvId)	{ return bgccf = new CBgChatConvFrame(strCaption, strConvId, this); }

	protected void AddToConv(CListbox listboxConv, String strName)		// called for each name in the conversation
	{
		// The last name seen other than this client's own becomes the opponent.
		if (!strName.equals(GetName()))									// make sure it's not me
		{
			strOpponent = strName;
		}

		super.AddToConv(listboxConv, strName);
	}

	public	void	RemoveFromConversation(String strConvId, String strDescriptor)
	{
		// Clearing bgccf first lets the final EnableAddToWaitingList(true) take effect, since the
		// override refuses while a game is open; the board, the socket's opponent and the game
		// frame are reset before the inherited removal.
		bgccf = null;

		bgBoard.SetNetDieRollToStart("-1");
		bgucs.ResetOpponent();
		bgf.BgConvClosing();

		super.RemoveFromConversation(strConvId, strDescriptor);

		EnableAddToWaitingList(true);
	}

	public	void	RemoveNameFromConversation(String strName, String strDescriptor)
	{
		// Only a departure during an open game closes it and tells the user.
		if (bgccf != null)
		{
			LeaveGame();

			toFront();
			new CMessageBox(GetClientAppType() + " Client Message for "
																+ GetName(),
							this,
							"Your opponent "
											+ strName
											+ " has left the game");
		}
	}

	/**
	 * These three hand incoming opponent messages to the board, so SetBgBoard must have been
	 * called first.
	 */
	public	void	RollToStart(String strRoll)						{ bgBoard.SetNetDieRollToStart(strRoll); }
	public	void	MovesMade(String strMoves[]) 					{ bgBoard.SetNetMovesMade(strMoves); }
	public	void	RollForTurn(String strRolls[])					{ bgBoard.SetNetRollForTurn(strRolls); }

	/**
	 * ROLL_TO_START, MOVES_MADE and ROLL_FOR_TURN carry the roll-to-start, the moves made and the
	 * turn rolls to the opponent.
	 */
	public	boolean	SendRollToStart(String strRoll)					{ return SendOneParameterCommand(CBgChatMisc.ROLL_TO_START, strRoll, 1, "RollToStart",
																									"The RollToStart " + strRoll + " was not sent to " + GetOpponent(),
																									"The RollToStart " + strRoll + " was successfully sent to " + GetOpponent(), false); }

	/**
	 * Moves and rolls go out as multi-parameter commands, each with a short label for that
	 * command.
	 */
	public	void	SendMoveToOpponent(String strMoves[])			{ SendNParameterCommand(CBgChatMisc.MOVES_MADE, strMoves, "moves made"); }
	public	void	SendRollToOpponent(String strRolls[])			{ SendNParameterCommand(CBgChatMisc.ROLL_FOR_TURN, strRolls, "roll for turn"); }
	protected void DoAboutbox()										{ bgf.DoAboutbox(); }
	/**
	 * Returns true only when a game conversation was open and has now been closed.
	 */
	public	boolean	LeaveGame()										{ boolean	bLeft	= false;
																	  if (bgccf != null) { bgccf.Close(); bLeft = true; }
																	  return bLeft; }
	protected void	HandleDisconnectMenuItem()						{ Close(); }
	/**
	 * Hides the frame and clears the main frame before cleaning up.
	 */
	public	boolean	Destroy()										{ setVisible(false);
																	  SetMainFrame(null);
																	  CleanUp();

																	  return true; }
	protected void	Exit()											{ if (nConnect > 0) bgf.BgClientClosing(); }
}
