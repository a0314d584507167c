package chat;

/**
 * Entry point for the chat client: groups, group conversations and file sharing.
 */
public class CChatAppClient extends CClientBase
{
	public static void main(String args[])
	{
		mainFunc(new CChatAppClient(args));
	}

	/**
	 * Keeps CClientBase's defaults when no command line is given; main uses the other constructor.
	 */
	public CChatAppClient()								{}

	public CChatAppClient(String args[])				{ super(args); }

	/**
	 * The frame is titled with GetAppletName, so changing that name changes the window title.
	 */
	protected	CClientFrame	NewClientFrame()		{ return new CChatAppClientFrame(GetAppletName(), this); }
	public		String			GetAppletName()			{ return "Chat Client"; }
}
