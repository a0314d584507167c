/*
 * Admin client frame that fills in the backgammon-specific parts of the chat admin frame: the
 * server and group type strings, admin login dialogs under one fixed caption, and conversation
 * frames built as CBgConvFrame.
 */
import jaldelin.CAppletDialog;

import bgchat.CBgChatMisc;

import chat.CAdminClientFrame;
import chat.CAdminClientLoginDialog;
import chat.CClientLoginDialog;
import chat.CConvFrame;

public class CBgAdminClientFrame extends CAdminClientFrame
{
	private static final String GROUP_TYPE		= CBgChatMisc.GAME,
								SERVER_APP_TYPE	= CBgChatMisc.BG,
								CAPTION			= "Bg Client Admin Login Dialog";

	public CBgAdminClientFrame(String strName, CAppletDialog applet, int nPingSecs)
	{
		super(strName, applet, nPingSecs);
	}

	public	String				GetServerAppType()				{ return SERVER_APP_TYPE; }
	public	String				GetGroupType()					{ return GROUP_TYPE; }
	protected	CClientLoginDialog	NewClientLoginDialog()			{ return new CAdminClientLoginDialog(CAPTION); }
	/**
	 * This form also passes the given name and password to the dialog.
	 */
	protected	CClientLoginDialog	NewClientLoginDialog(String strName, String strPassword)
															{ return new CAdminClientLoginDialog(strName, strPassword, CAPTION); }
	public	CConvFrame			CreateConvFrame(String strName)	{ return new CBgConvFrame(strName, this); }
}
