/*
 * Entry point for the backgammon server admin client; the frame it creates is given 5 as its
 * nPingSecs.
 */
import chat.CClientBase;
import chat.CClientFrame;

public class CBgAdminClient extends CClientBase
{
	public static void main(String args[])
	{
		mainFunc(new CBgAdminClient(args));
	}

	public CBgAdminClient()								{}

	public CBgAdminClient(String args[])				{ super(args); }

	protected	CClientFrame	NewClientFrame()		{ return new CBgAdminClientFrame(GetAppletName(), this, 5); }
	public		String			GetAppletName()			{ return "Bg Server Admin Client"; }
}
