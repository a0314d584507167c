/*
 * Serves the admin port of a chat server. It loads the admin password, checks a login with
 * Evaluate and sends the result to the client. It then reads CAdminRequest objects in a loop and
 * acts on each one. CServerSocketBase.Process handles the commands shared by servers; this class
 * handles terminate, password change and the conversation list itself. The client socket is closed
 * after each client and on CleanUp.
 */
package chat;

import dalvovex.CSocket;

public class CAdminServerSocket extends CServerSocketBase
{	
	public CAdminServerSocket(CChatServerImpl cs,
							   int nPort)
	{
		super(cs,
			 nPort);

		this.cs = cs;
	}

	public boolean Initialize()
	{
		// Reads the password from admin.ini, keeping "admin" if the helper returns it unchanged.
		GetPassword();	// the password for admin access, or the default

		return super.Initialize();
	}
	
	public String GetClientAppType()
	{
		return CChatMisc.ADMIN;
	}

	private void GetPassword()
	{
		strPassword = CServerSocketBase.GetPassword(strFile,
													strPassword);
	}

	public void run()
	{
		// Resets the flag so that each run can terminate the server once.
		bTerminated = false;
		super.run();
	}

	protected void HandleClient()
	{
		super.HandleClient();
	
		CleanUpSocket();
	}

	protected boolean GetRequestSocket()
	{
		boolean fOK = super.GetRequestSocket();
		
		// The socket is cached for ProcessRequest, and the login result is sent whether it
		// succeeded or not.
		if ((socket = GetSocket()) != null)
		{
//	send the client info about whether login was successful
			CChatMisc.SendResponse(socket,
									fOK);
		}
		
		return fOK;
	}

	protected boolean Accept()
	{
		// Allows 120000 ms for the accept, then restores the previous timeout.
		int nPrevTimeout = SetSocketTimeout(120000);

		boolean fOK = super.Accept();

		SetSocketTimeout(nPrevTimeout);

		return fOK;
	}

	protected int GetAcceptCommand()
	{
		return CChatMisc.LOGIN;
	}	

	protected void ProcessRequest()
	{
		// Reads poll every 5000 ms. A timed-out read (negative command and TimedOut) keeps the
		// loop going, so an idle admin stays connected. The loop ends on DISCONNECT or a higher
		// command, on a read error, or when the server stops being initialized.
		SetSocketTimeout(5000);

		while (Initialized() &&
			   ((ar = CAdminRequest.GetAdminRequest(socket)) != null) &&
			   (((ar.GetCommand() < 0) &&
				 socket.TimedOut()) ||
				((ar.GetCommand() >= 0) &&
				 (ar.GetCommand() < CChatMisc.DISCONNECT))))
		{
//	process commands until the socket times out
			Process();			
		}
	}

	protected boolean Evaluate(String strPassword)
	{
		// The parameter shadows the field, so this compares the received text with the stored
		// password.
		return strPassword.equals(this.strPassword);
	}

	protected String SuccessfulEvaluation(String strPassword)
	{
		return "Login attempt successful";
	}

	protected String UnsuccessfulEvaluation(String strPassword)
	{
		return "Invalid login attempt with password";
	}

	protected String CannotDo()
	{
		return "Cannot send login response";
	}

//	process the admin request
	private void Process()
	{
		// The base helper returns false for commands it did not handle; only those fall through to
		// the checks below.
		if (!CServerSocketBase.Process(ar,
										socket,
										cs))
		{
			if (ar.GetCommand() == CChatMisc.TERMINATE)
			{
				Terminate();
			}
			else if (ar.GetCommand() == CChatMisc.CHANGE_PASSWORD)
			{
				ChangePassword();
			}
			else if (ar.GetCommand() == CChatMisc.GET_CONVERSATION_LIST)
			{
//	return the list of current conversations in progress
				CChatMisc.SendData(socket,
									cs.GetConversationList());
			}
		}
	}

	private void Terminate()
	{
		// The flag makes cs.Terminate run at most once per run.
		if (!bTerminated)
		{
			bTerminated = true;
			cs.Terminate();
		}
	}

	private void ChangePassword()
	{
		// Stores whatever password the base helper returns, for later logins.
		strPassword = CServerSocketBase.ChangePassword(this,
																ar,
																strFile,
																socket,
																ClientSocket(),
																strPassword);
	}

	public void CleanUp()
	{
		CleanUpSocket();

		super.CleanUp();
	}

	private void CleanUpSocket()
	{
		if (socket != null)
		{
			if (socket.Close())
			{
//	socket closed properly
				CChatServerImpl.WriteDebugLog("Closed " + ClientSocket());
			}
			else
			{
//	socket could not be closed
				CChatServerImpl.WriteDebugLog("Unable to close " + ClientSocket() + ":  " + socket.GetError());
			}
		}
		
		// Cleared even when the close failed, so later cleanup does not retry it.
		socket = null;
	}

	private boolean bTerminated = true;
	private CChatServerImpl cs;
	private CAdminRequest ar;
	private CSocket socket;
	private String strPassword = "admin";
	
	private static final String strFile = "admin.ini";
}
