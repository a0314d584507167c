/*
 * Login dialog for the admin client. It defaults to an empty host, port 9875 and an admin title.
 * Each constructor chains to the three-argument constructor, which calls InitLoginDialog after the
 * base constructor.
 */
package chat;

import jaldelin.CIntField;
import jaldelin.CTextField;

public class CAdminClientLoginDialog extends CClientLoginDialog
{	
	public CAdminClientLoginDialog()
	{
		this(DEFAULT_HOST,
				DEFAULT_PORT);
	}

	public CAdminClientLoginDialog(String strTitle)
	{
		this(DEFAULT_HOST,
				DEFAULT_PORT,
				strTitle);
	}
	
	public CAdminClientLoginDialog(String strAddress,
									String strPort)
	{
		this(strAddress,
				strPort,
				"Chat Client Admin Login Dialog");
	}
	
	public CAdminClientLoginDialog(String strAddress,
									String strPort,
									String strTitle)
	{
		super(strAddress,
				strPort,
				strTitle);
		
		InitLoginDialog();
	}

	/**
	 * The empty host is passed to the base unchanged when no address is given.
	 */
	private static final String DEFAULT_HOST = "",
								DEFAULT_PORT = "9875";

	private CTextField fieldPassword,
						fieldMachine;
	private CIntField fieldPort;
	private boolean fFirst = true;
	private String strHost;
	private int nPort;
}
