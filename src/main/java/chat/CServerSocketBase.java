/*
 * Runs a thread that accepts client sockets on one port and admits each client through a
 * login-style command. Subclasses supply the expected command, the Evaluate check and the messages
 * for the reply. The static helpers do two things: they answer shared list queries, and they store
 * or load a password as a byte file in which each character is shifted by its position, wrapping
 * within 32 to 126. Initialize must succeed before start, because run loops only while the
 * initialized flag is set. run calls CleanUp when that loop ends.
 */
package chat;

import jaldelin.CFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import ralsania.CBoolReference;

import dalvovex.CServerSocket;
import dalvovex.CSocket;

public abstract class CServerSocketBase extends Thread
	implements IChatServerApp, IChatClientApp, IChatServerSocket
{
	/**
	 * Flag read by the accept loop in run; clearing it through SetInitialized ends the loop after
	 * the current iteration.
	 */
	private CBoolReference brInit = new CBoolReference(false);
	private CServerSocket ss;
	private int nPort;
	private CChatServerImpl cs;
	/**
	 * The current client connection, replaced by every GetRequestSocket call and read by Accept,
	 * ProcessRequest and SetSocketTimeout.
	 */
	private CSocket socket;

	// Constants for encoding/decoding
	private static final short LO_ASCII = 32;
	private static final short HI_ASCII = 126;
	
	// Process shared commands
	public static boolean Process(CAdminRequest car, CSocket socket,
		CChatServerImpl cs)
	{
		// Returns false for any command outside the five list queries, so the caller can handle
		// that command itself.
		boolean bProcessed = true;
		if (car.GetCommand() == CChatMisc.GET_WAITING_LIST)
		{
			CChatMisc.SendData(socket, cs.GetWaitingList());
		}
		else if (car.GetCommand() == CChatMisc.GET_CONVERSATION_USERS)
		{
			CChatMisc.SendData(socket, cs.GetConversationUsers(car.GetParameter(0)));
		}
		else if (car.GetCommand() == CChatMisc.GET_GROUP_LIST)
		{
			CChatMisc.SendData(socket, cs.GetGroupList());
		}
		else if (car.GetCommand() == CChatMisc.GET_USER_LIST)
		{
			CChatMisc.SendData(socket, cs.GetUserList());
		}
		else if (car.GetCommand() == CChatMisc.GET_SHARE_LIST)
		{
			CChatMisc.SendData(socket, cs.GetShareList());
		}
		else
		{
			bProcessed = false;
		}
		return bProcessed;
	}

	public static File GetAdminFile(String strFilename)
	{
		return new File(strFilename);
	}

	// Get the current password
	public static String GetPassword(String strFile, String strDefault)
	{
		String strPassword = strDefault;
		DataInputStream dis = CFile.
			OpenDataInputStream(GetAdminFile(strFile), null);
		if (dis != null)
		{
			strDefault = ExtractPassword(dis);
			// ExtractPassword never returns null, so the default is kept only when the file cannot
			// be opened.
			if (strDefault != null)
			{
				strPassword = strDefault;
			}
			CFile.CloseStream(dis);
		}
		return strPassword;
	}

	private static String ExtractPassword(DataInputStream dis)
	{
		String strEncrypted = new String();
		String strPassword = new String();
		if (strEncrypted != null &&
			strPassword != null)
		{
			try
			{
				// Bytes are appended until readByte throws, normally at end of stream, and
				// decoding happens in the catch block.
				while (true)
				{
					strEncrypted = strEncrypted
						+ (char)dis.readByte();
				}
			}
			catch (IOException ioe)
			{
				if (strEncrypted.length() > 0)
				{
					for (short i = 0; i < strEncrypted.length(); i++)
					{
						// Positions are 1-based: a stored '!' (33) at position 2 gives 31, which
						// is below 32, so it wraps to 126 - 32 + 31 + 1 = 126, '~'.
						strPassword = strPassword
							+ Subtract(strEncrypted.charAt(i), (short)(i + 1));
					}
				}
			}
		}
		return strPassword;
	}

	private static char Subtract(char chData, short nWeight)
	{
		short nAdjusted = (short)((short)chData - (short)nWeight);
		if (nAdjusted < LO_ASCII)
		{
			nAdjusted = (short)(HI_ASCII - LO_ASCII + nAdjusted + 1);
		}
		return (char)nAdjusted;
	}

	// Save a new password
	public static String ChangePassword(IChatClientApp client,
		CAdminRequest car, String strFile, CSocket socket,
		String strServer, String strOldPassword)
	{
		DataOutputStream dos = CFile.
			CreateDataOutputStream(GetAdminFile(strFile), null);
		String strPassword = strOldPassword;
		if (dos != null)
		{
			// SavePassword returns null only when writing fails; the reply is an ack or a nak to
			// match.
			strPassword = SavePassword(car, dos);
			boolean bAck = (strPassword != null);
			SendChangePasswordResponse(client, bAck, socket, strServer);
			// The caller keeps the old password when the save failed or the file could not be
			// created.
			strPassword = (strPassword == null) ? strOldPassword : strPassword;
			CFile.CloseStream(dos);
		}
		return strPassword;
	}

	private static String SavePassword(CAdminRequest car, DataOutputStream dos)
	{
		String strPassword = car.GetParameter(0);
		String strEncrypted = new String();
		String strSaved = null;
		if (strPassword.length() > 0 &&
			strEncrypted != null)
		{
			for (short i = 0; i < strPassword.length(); i++)
			{
				// Each character is raised by its 1-based position: 'A' (65) at position 1 becomes
				// 'B' (66), and '~' (126) at position 2 gives 128, which wraps to 32 + 128 - 126 -
				// 1 = 33, '!'.
				strEncrypted = strEncrypted
					+ Add(strPassword.charAt(i), (short)(i + 1));
			}
		}
		if (strEncrypted != null)
		{
			try
			{
				dos.writeBytes(strEncrypted);
				strSaved = strPassword;
			}
			catch (IOException ioe)
			{
			}
		}
		return strSaved;
	}

	private static char Add(char chData, short nWeight)
	{
		short nAdjusted = (short)((short)chData + (short)nWeight);
		if (nAdjusted > HI_ASCII)
		{
			nAdjusted = (short)(LO_ASCII + nAdjusted - HI_ASCII - 1);
		}
		return (char)nAdjusted;
	}
	
	private static int SendChangePasswordResponse(IChatClientApp client,
		boolean bAck, CSocket socket,
		String strServer)
	{
		return CChatMisc.SendAckNakResponse(client, socket, bAck,
			"Change Password attempt successful on "
			+ strServer,
			"Change Password attempt NOT successful on "
			+ strServer,
			"Cannot send change password response on "
			+ strServer + ":  " + socket.GetError());
	}
	
	public CServerSocketBase(CChatServerImpl cs, int nPort)
	{
		this.cs = cs;
		this.nPort = nPort;
	}

	public boolean Initialize()
	{
		return Initialize(this);
	}

	// Statically initialize the ServerSocket
	public static boolean Initialize(IChatServerSocket icss)
	{
		CServerSocket ss = new CServerSocket(icss.GetPort());
		boolean bInitialized = false;
		if (ss != null && ss.IsInitialized())
		{
			icss.WriteToDebugLog("Opened "
				+ icss.ServerSocketOnPort());
			icss.SetServerSocket(ss);
			// The listening socket is marked initialized only when both opening it and setting its
			// timeout of 10000 succeed.
			if (SetTimeout(icss, 10000) >= 0)
			{
				bInitialized = true;
				icss.SetInitialized(true);
			}//end if timeout successfully set
		}//end if ss initialized
		else if (ss != null)
		{
			icss.WriteToDebugLog("Cannot open "
				+ icss.ServerSocketOnPort() + ":  "
				+ ss.GetError());
			// CleanUp runs only when the socket failed to open, not when the timeout could not be
			// set.
			icss.CleanUp();
		}
		return bInitialized;
	}//end initialize(IChatServerSocket)		
	
	// IChatServerSocket interface

	public void SetServerSocket(CServerSocket ss)
	{
		this.ss = ss;
	}
	
	public CServerSocket GetServerSocket()
	{
		return ss;
	}
	
	// IChatServerApp interface
	
	public String GetServerAppType()
	{
		return CChatMisc.CHAT;
	}

	// IChatClientApp interface

	public String GetClientAppType()
	{
		return CChatMisc.CHAT;
	}
	
	// Subclasses can override this
	public String ServerSocketOnPort()
	{
		return GetServerAppType() + " "
			+ GetClientAppType() + CChatMisc.SERVERSOCKET
			+ " on port " + nPort;
	}

	protected String ClientSocket()
	{
		return GetServerAppType() + " "
			+ GetClientAppType() + CChatMisc.SOCKET;
	}

	public boolean Initialized()
	{
		return brInit.SyncGet();
	}

	public void SetInitialized(boolean b)
	{
		brInit.SyncSet(b);
	}

	protected CSocket GetSocket()
	{
		return socket;
	}
	
	public int GetPort()
	{
		return nPort;
	}
	
	public void run()
	{
		try
		{
			// An exception from one client is logged and the loop moves on to the next accept, so
			// one bad request does not stop the thread.
			while (Initialized())
			{
				try
				{
					HandleClient();
				}//end try
				catch (Exception bpe)
				{
					WriteToDebugLog("Unhandled exception processing on "
						+ ServerSocketOnPort() + ":  "
						+ bpe.getMessage());
				}//end catch(Exception)
			}//end while initialized
		}//end try
		finally
		{
			// The listening socket is closed however the loop ends.
			CleanUp();
		}//end finally
	}//end Run

	protected void HandleClient()
	{
		// A client is processed only when it was accepted and answered; otherwise its socket is
		// closed.
		if (GetRequestSocket())
		{
			if (Accept())
			{
				ProcessRequest();
			}
			else
				socket.Close();
		}//end if opened socket
		else if (socket != null)
			socket.Close();
	}//end HandleClient

	protected boolean GetRequestSocket()
	{
		boolean bOpen = false;
		if ((socket = ss.Accept()) == null)
		{
			// A timed-out accept is silent, so the loop in run polls without filling the log.
			if (!ss.TimedOut())
			{
				WriteToDebugLog("Cannot accept socket from "
					+ ServerSocketOnPort() + ":  "
					+ ss.GetError());
			}
		}//end if socket not accepted
		else if (!socket.IsInitialized())
		{
			WriteToDebugLog("Cannot initialize socket from "
				+ ServerSocketOnPort() + ":  "
				+ socket.GetError());
		}//end else if socket not initialized
		else
		{
			WriteToDebugLog("Opened "
				+ ClientSocket()
				+ " from "
				+ socket.GetRemoteAddress()
				+ " on port "
				+ nPort);
			bOpen = true;
		}//end else
		return bOpen;
	}//end GetRequestSocket

	protected boolean Accept()
	{
		int nResponseLength = 0;
		CAdminRequest car = CAdminRequest.GetAdminRequest(socket);
		if (car != null)
		{
			// A negative command marks a timeout or read error while the request was being read.
			if (car.GetCommand() < 0)
			{
				WriteToDebugLog("Timeout or other error while logging in on "
					+ ClientSocket());
			}//end if timeout or error
			else if (car.GetCommand() == GetAcceptCommand())
			{
				// Parameter 0 of the accept command is the login value passed to Evaluate and to
				// the reply messages.
				nResponseLength = SendResponse(car.GetParameter(0));
			}//end if login
			else
			{
				WriteToDebugLog("Invalid command "
					+ car.GetCommand() + " on "
					+ ClientSocket());
			}//end else not correct command
		}//end if not null
		// Acceptance depends only on SendResponse reporting a positive length.
		return (nResponseLength <= 0) ? false : true;
	}//end Accept

	abstract protected int GetAcceptCommand();
	
	protected void ProcessRequest()
	{
	}
	
	private static int SetTimeout(IChatServerSocket icss, int nTimeout)
	{
		CServerSocket css = icss.GetServerSocket();
		int nReturn = css.SetTimeout(nTimeout);
		if (nReturn < 0)
		{
			icss.WriteToDebugLog("Cannot set timeout for "
				+ icss.ServerSocketOnPort() + ":  "
				+ css.GetError());
		}//end if receive timeout <0
		return nReturn;
	}//end SetTimeout(IChatServerSocket, int)
	
	protected int SetTimeout(int nTimeout)
	{
		return SetTimeout(this, nTimeout);
	}//end setTimeout(int)

	protected int SetSocketTimeout(int nTimeout)
	{
		int nReturn = socket.SetTimeout(nTimeout);
		if (nReturn < 0)
		{
			WriteToDebugLog("Cannot set timeout for "
				+ ClientSocket() + ":  "
				+ socket.GetError());
		}//end if receive timeout <0
		return nReturn;
	}//end SetSocketTimeout(int)
	
	// Send an ack or nak depending on the evaluation of the login argument
	private int SendResponse(String strLoginID)
	{
		// Evaluate chooses between the ack and the nak; the third message is used when the reply
		// cannot be sent.
		return CChatMisc.SendAckNakResponse(this, socket, Evaluate(strLoginID),
			SuccessfulEvaluation(strLoginID)
			+ " on " + ClientSocket(),
			UnsuccessfulEvaluation(strLoginID)
			+ " " + strLoginID + " on "
			+ ClientSocket(),
			CannotDo() + " on "
			+ ClientSocket() + ":  "
			+ socket.GetError());
	}

	abstract protected boolean Evaluate(String strArg);

	abstract protected String SuccessfulEvaluation(String strArg);
	
	abstract protected String UnsuccessfulEvaluation(String strArg);
	
	abstract protected String CannotDo();
	
	public void CleanUp()
	{
		if (ss != null)
		{
			if (ss.Close())
			{
				WriteToDebugLog("Closed "
					+ ServerSocketOnPort());
			}
			else
			{
				WriteToDebugLog("Unable to close "
					+ ServerSocketOnPort() + ":  "
					+ ss.GetError());
			}
			// Clearing the reference makes later CleanUp calls do nothing.
			ss = null;
		}
	}

	public void WriteToDebugLog(String str)
	{
		CChatServerImpl.WriteDebugLog(str);
	}
}
