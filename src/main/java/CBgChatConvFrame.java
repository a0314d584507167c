/*
 * Chat conversation frame for a backgammon game: it has no waiting list, empty help text for that
 * list and the invite button, and two conversant rows.
 */
import jaldelin.CAppletDialog;
import jaldelin.CListbox;

import bgchat.CBgChatMisc;

import chat.CChatConvFrame;
import chat.CClientFrame;

public class CBgChatConvFrame extends CChatConvFrame
{
	public CBgChatConvFrame(String strName, String strCaption, CClientFrame mainFrame)
	{
		// Height is the main frame's height times 1.4 when standalone, else 1.6, truncated: 500
		// gives 700 or 800.
		super(strName, strCaption, mainFrame, (int)(float)(mainFrame.getSize().height *
													(CAppletDialog.StandAlone() ? 1.4 : 1.6)));
	}

	public	String		GetUserType()		{ return CBgChatMisc.PLAYER; }
	public	String		GetGroupType()		{ return CBgChatMisc.GAME; }
	protected	int			GetConversantListboxRowSize()	{ return 2; }
	protected	CListbox	CreateWaitingListbox()			{ return null; }	// don't want one
	protected	String		GetWaitingListHelpText()		{ return ""; }
	protected	String		GetInviteButtonHelpText()		{ return ""; }
}
