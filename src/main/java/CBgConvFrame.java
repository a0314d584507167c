/*
 * Conversation frame for the admin client, shown at once with a help window and sized from its
 * parent.
 */
import bgchat.CBgChatMisc;

import chat.CClientFrame;
import chat.CConvFrame;

public class CBgConvFrame extends CConvFrame
{
	public	CBgConvFrame()	{}

	public	CBgConvFrame(String strCaption, CClientFrame parent)
	{
		// Same width as the parent and 100 pixels shorter: a 400 by 600 parent gives 400 by 500.
		super(strCaption, parent, parent.getSize().width, parent.getSize().height - 100);
		CreateHelpWindow(false);
		setVisible(true);
	}

	protected CBgConvFrame(String strCaption, CClientFrame parent, int nWidth, int nHeight)
	{
		super(strCaption, parent, nWidth, nHeight);
	}

	public	String	GetUserType()					{ return CBgChatMisc.PLAYER; }
	public	String	GetGroupType()					{ return CBgChatMisc.GAME; }
	protected		int		GetConversantListboxRowSize()	{ return 2; }						// this sets the number of rows to display
}
