package chat;

import dalvovex.CSocket;

/**
 * A user of the server spoken to at the protocol level with the client's own code
 * (CClientFrame.DoSocketLogin, CChatMisc, CAdminRequest): the other side of a test.
 */
public class CTestPeer implements ISocketUser
{
	/**
	 * DoSocketLogin sets socket through SetCommandSocket. unsolicited stays null until
	 * OpenUnsolicited.
	 */
	public CSocket socket, unsolicited;
	public String strUser;

	public boolean Login(int nPort, String strName)
	{
		boolean b = CClientFrame.DoSocketLogin(this, "127.0.0.1", nPort, strName);
		// The timeout is set only when the login produced a socket.
		if (socket != null)
			socket.SetTimeout(20000);
		return b;
	}

	/** Opens the socket the server pushes requests on, as CClientFrame.OpenUnsolicitedSocket does. */
	public boolean OpenUnsolicited(int nPort)
	{
		unsolicited = new CSocket("127.0.0.1", nPort + 1);
		unsolicited.SetTimeout(10000);
		// strUser is set by SetUser during Login, so Login must come first.
		return CChatMisc.SendOneParameterCommand(unsolicited, CChatMisc.UNSOLICITED, strUser) && Ack(unsolicited);
	}

	private static boolean Ack(CSocket s)
	{
		// The reply is one character and the terminator. Only a 'Y' gives true; a null read gives
		// false.
		String str = s.ReadString(1 + CChatMisc.RESPONSE_TERMINATOR.length());
		return str != null && str.charAt(0) == 'Y';
	}

	/** Sends a command that is answered with Y or N. */
	public boolean Command(int nCommand, String... params)
	{
		return CChatMisc.SendNParameterCommand(socket, nCommand, params) && Ack(socket);
	}

	/** Sends a command that is answered with a number. */
	public int Number(int nCommand, String... params)
	{
		CChatMisc.SendNParameterCommand(socket, nCommand, params);
		// The number takes up to five characters. The terminator is read off so the next reply
		// starts clean.
		int n = socket.ReadIntString(5);
		socket.ReadString(CChatMisc.RESPONSE_TERMINATOR.length());
		return n;
	}

	/** Sends a command that is answered with a list, and gives its items. */
	public java.util.List<String> List(int nCommand, String... params)
	{
		CChatMisc.SendNParameterCommand(socket, nCommand, params);
		String[] items = ralsania.CString.ParseString(CAdminRequest.GetResponse(socket));
		// A null parse gives an empty list.
		return java.util.Arrays.asList(items == null ? new String[0] : items);
	}

	/** The next request the server pushes, waited for up to half a minute. */
	public CAdminRequest Next()
	{
		// There are three reads with the socket's 10-second timeout. Null results and negative
		// commands are skipped.
		for (int i = 0; i < 3; i++)
		{
			CAdminRequest ar = CAdminRequest.GetAdminRequest(unsolicited);
			if (ar != null && ar.GetCommand() >= 0)
				return ar;
		}
		return null;
	}

	/** Answers a pushed request. */
	public void Answer(boolean b)
	{
		CChatMisc.SendResponse(unsolicited, b);
	}

	/** Answers the next pushed requests yes on a thread of their own, keeping them in order. */
	public Thread AnswerNext(java.util.List<CAdminRequest> requests, int nHowMany)
	{
		// If nothing arrives, null is added and still answered.
		Thread t = new Thread(() -> {
			for (int i = 0; i < nHowMany; i++)
			{
				requests.add(Next());
				Answer(true);
			}
		});
		t.start();
		return t;
	}

	public void Close()
	{
		if (socket != null)
		{
			CChatMisc.SendParameterlessCommand(socket, CChatMisc.DISCONNECT);
			socket.Close();
		}
		if (unsolicited != null)
			unsolicited.Close();
	}

	public CSocket SetCommandSocket(CSocket socket)	{ return this.socket = socket; }
	/**
	 * This assumes a socket is open.
	 */
	public boolean CloseSocket()					{ socket.Close(); socket = null; return true; }
	public String SetUser(String strUser)			{ return this.strUser = strUser; }
	public int GetLoginCommand()					{ return CChatMisc.LOGIN; }
	public String GetPositiveLoginResponse(String strName)	{ return strName + " logged in"; }
	public String GetNegativeLoginResponse(String strName)	{ return strName + " refused"; }
	public String GetClientAppType()				{ return "Bg"; }
	public String GetServerAppType()				{ return "Bg"; }
	public void WriteToDebugLog(String strMessage)	{ }
}
