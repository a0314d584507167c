package chat;

import jaldelin.CMisc;

import java.util.Vector;

import ralsania.CBoolReference;
import ralsania.CString;

import dalvovex.CSocket;

/**
 * A reusable client thread that sleeps until SetRemoteSocket hands it a connection, serves that
 * client until the session ends, cleans up, then waits again. It keeps doing this until Terminate
 * clears the initialized flag.
 */
public class CChatServerSocket extends Thread
	implements IChatGroup, IChatServerApp, IChatClientSocket
{
	private CChatServerImpl					cs;
	private CBoolReference					brInit = new CBoolReference( false );
	private CBoolReference					brUsed = new CBoolReference( false );
	private CSocket							socket;
	private CSocket							socketUnsolicited;
	private String							strUsername;
	private String							strPassword = "chat";
	private String							strPort;
	private String							strUnable;
	private String							strIPAddress;
	private static final String				strFile = "chat.ini";

	public CChatServerSocket(CChatServerImpl cs)
	{
		// Create the client socket thread
		super( );

		this.cs = cs;
		SetInitialized( true );
		// The field's initial value is passed along with the file name and the result replaces it.
		strPassword = CServerSocketBase.GetPassword( strFile, strPassword );
		WriteToDebugLog( "Client Thread " + toString( ) + " has initialized" );
	}

	public void start( )
	{
		super.start( );
	}

	public String toString( )
	{
		return ( super.toString( ) );
	}

	public void run( )
	{
		// Run the Server Socket

		Run( this );
	}

	/**
	 * Exceptions are logged and the thread is kept for the next client instead of dying. CleanUp
	 * runs after every wake-up, whether or not a client was served.
	 */
	public static void Run(IChatClientSocket cc)
	{
		// Run the Server Socket

		while ( cc.IsInitialized( ) )
		{
			try
			{
				// Sleep until interrupted

				CMisc.Wait( cc );
				// Terminate also interrupts the thread without setting the used flag, so only a
				// wake-up from SetRemoteSocket leads to servicing a client.
				if ( cc.IsUsed( ) )
					ServiceSocket( cc );
			}
			catch ( Exception e )
			{
				cc.WriteToDebugLog( cc.toString( ) + ":  caught " + e + ", recycling thread" );
				cc.WriteStackTrace( e );
			}
			finally
			{
				cc.CleanUp( );
			}
		}
		cc.WriteToDebugLog( "Client Thread " + cc.toString( ) + " has terminated" );
	}

	public void SetInitialized(boolean bInitialized)
	{
		// Set the initialized flag

		brInit.Set( bInitialized );
	}

	public void SetUnableString(String strUnable)
	{
		// Set the unsuccessful communication string

		this.strUnable = strUnable;
	}

	public String GetUnableString( )
	{
		// Get the unsuccessful communication string

		return ( strUnable );
	}

	public boolean IsInitialized( )
	{
		// Is the socket initialized?

		return ( brInit.SyncGet( ) );
	}

	public boolean IsUsed( )
	{
		// Is the socket in use?

		return ( brUsed.SyncGet( ) );
	}

	/**
	 * Socket, address, used flag and unable string must all be set before the interrupt. The woken
	 * thread reads them at once, and the unable string itself needs the socket for its text.
	 */
	public static void SetRemoteSocket(IChatClientSocket cc, CSocket socket)
	{
		// Set the remote socket

		cc.SetSocket( socket );
		cc.SetIPAddress( socket.GetSocket( ).getInetAddress( ).getHostAddress( ) );
		cc.SetUsed( true );
		cc.SetUnableString( "Unable to send login response on the " + cc.GetChatClientSocket( ) );
		CMisc.Interrupt( (Thread)cc );
	}

	public void SetSocket(CSocket socket)
	{
		// Set the remote socket

		this.socket = socket;
	}

	public void SetIPAddress(String strIPAddress)
	{
		// Set the remote IP address

		this.strIPAddress = strIPAddress;
	}

	public void SetUsed(boolean bUsed)
	{
		// Set the used flag
	
		brUsed.SyncSet( bUsed );
	}

	public void SetUnsolicitedSocket(CSocket socketUnsolicited)
	{
		// Set the unsolicited socket

		this.socketUnsolicited = socketUnsolicited;
	}

	/**
	 * Commands are read only after a successful login. The loop ends on a null request, on a
	 * command outside the valid range, or when the thread is terminated.
	 */
	public static void ServiceSocket(IChatClientSocket cc)
	{
		// Get the Admin Request
		CAdminRequest	ar = null;

		if ( AcceptUsername( cc ) )
			while ( cc.IsInitialized( ) && ( ar = CAdminRequest.GetAdminRequest( cc.GetSocket( ) ) ) != null && cc.IsValidCommand( ar.GetCommand( ) ) )  // Stop at the first invalid command
				cc.Process( ar );
	}

	/**
	 * The first request must be a login command. A negative command means a timeout or other
	 * error, and a null request also counts as failure; only a positive login response returns
	 * true.
	 */
	private static boolean AcceptUsername(IChatClientSocket cc)
	{
		// See if the user has provided a proper username
		CAdminRequest	ar = null;
		int				nResponse = 0;

		if ( ( ar = CAdminRequest.GetAdminRequest( cc.GetSocket( ) ) ) != null )
			if ( ar.GetCommand( ) < 0 )  // A problem has occurred
				cc.WriteToDebugLog( "Timeout or other error on the " + cc.GetChatClientSocket( ) );
			else if ( cc.IsLoginCommand( ar.GetCommand( ) ) )  // If the user has tried to log in
				nResponse = cc.ProcessLogin( ar );
			else
				cc.WriteToDebugLog( "Invalid command " + ar.GetCommand( ) + " on the " + cc.GetChatClientSocket( ) );
		return ( nResponse > 0 );
	}

	/**
	 * The range is half open, so DISCONNECT and every value above it, like any value below LOGIN,
	 * end the session loop.
	 */
	public boolean IsValidCommand(int nCommand)
	{
		// See if the command is valid

		return ( nCommand >= CChatMisc.LOGIN && nCommand < CChatMisc.DISCONNECT );
	}

	/**
	 * Only LOGIN and LOGIN_PASSWORD reach here; everything other than LOGIN goes through the
	 * password check.
	 */
	public int ProcessLogin(CAdminRequest ar)
	{
		// Process the login

		return ( ar.GetCommand( ) == CChatMisc.LOGIN ? ProcessLoginRequest( this, ar, cs ) : ProcessLoginPasswordRequest( ar ) );
	}

	public CSocket GetSocket( )
	{
		// Get the remote socket

		return ( socket );
	}

	public boolean IsLoginCommand(int nCommand)
	{
		// Is the Request Command a login command

		return ( nCommand == CChatMisc.LOGIN || nCommand == CChatMisc.LOGIN_PASSWORD );
	}

	/**
	 * A null mark means a repeated LOGIN after the session has started, and the current username
	 * is added to the waiting list. Otherwise the marked name is registered for this socket. The
	 * response result is returned so callers can test it for a value above zero.
	 */
	private static int SendLoginResponse(IChatClientSocket cc, String strMark, IChatServerImpl cs)
	{
		// Send detailed login info
		String	strUser;
		String	strName;
		String	strSuccess;
		String	strFail;

		strUser = cc.GetUsername( );
		strName = ( strMark == null ? strUser : strMark );
		strSuccess = ( strMark == null ? "User " + strUser + " has been added to the waiting list" : "User " + strMark + " has logged in on the " + cc.GetChatClientSocket( ) );
		strFail = "The name " + strName + " from the " + cc.GetChatClientSocket( ) + " is already in use";
		return ( CChatMisc.SendAckNakResponse( cc, cc.GetSocket( ), strMark == null ? cs.AddUserName( strUser ) : cs.SetUserName( cc, strMark ), strSuccess, strFail, cc.GetUnableString( ) ) );
	}

	public String GetClientAppType( )
	{
		// Get the client application type

		return ( CChatMisc.CHAT );
	}

	public String GetChatClientSocket( )
	{
		// Get the chat specific client socket

		return ( GetChatClientSocket( this ) );
	}

	public static String GetChatClientSocket(IChatClientSocket cc)
	{
		// Get the server-specific client socket

		return ( cc.GetClientAppType( ) + " Client Socket from " + cc.GetSocket( ).GetRemoteAddress( ) );
	}

	protected String ClientSocket( )
	{
		// Get the server-specific client socket

		return ( GetServerAppType( ) + " " + GetClientAppType( ) + CChatMisc.SOCKET );
	}

	public String GetServerAppType( )
	{
		// Get the server application type

		return ( CChatMisc.CHAT );
	}

	public String GetGroupType( )
	{
		// Get the group type

		return ( CChatMisc.CONVERSATION );
	}

	public void SetUsername(String strUsername)
	{
		// Set the username

		this.strUsername = strUsername;
	}

	public String GetUsername( )
	{
		// Return the username

		return ( strUsername );
	}

	protected String GetRemoteIPAddress( )
	{
		// Get the remote IP address

		return ( strIPAddress );
	}

	protected String GetRemotePort( )
	{
		// Return the remote port

		return ( strPort );
	}

	/**
	 * The shared base handler gets the first chance, and commands it handles never reach the chain
	 * below. Commands in the valid range with no branch get no response at all.
	 */
	public void Process(CAdminRequest ar)
	{
		// Process the command

		if ( CServerSocketBase.Process( ar, socket, cs ) )
			;  // The command has been processed
		else if ( ar.GetCommand( ) == CChatMisc.LOGIN )  // Redundant command
			ProcessLoginRequest( this, null, cs );
		else if ( ar.GetCommand( ) == CChatMisc.REMOVE_FROM_WAITING_LIST )
			ProcessRemoveRequest( );
		else if ( ar.GetCommand( ) == CChatMisc.INITIATE_CONV )
			ProcessInitiateConversation( ar );
		else if ( ar.GetCommand( ) == CChatMisc.REMOVE_FROM_CONVERSATION )
			ProcessRemoveFromConversation( ar );
		else if ( ar.GetCommand( ) == CChatMisc.JOIN_CONVERSATION )
			ProcessJoinConversation( ar );
		else if ( ar.GetCommand( ) == CChatMisc.SEND_TEXT )
			ProcessSendText( ar );
		else if ( ar.GetCommand( ) == CChatMisc.CREATE_JOIN_GROUP )
			ProcessCreateJoinGroup( ar );
		else if ( ar.GetCommand( ) == CChatMisc.CHANGE_PASSWORD )
			ChangePassword( ar );
		else if ( ar.GetCommand( ) == CChatMisc.SET_SHARE_PORT )
			SetSharePort( ar );
		else if ( ar.GetCommand( ) == CChatMisc.UNSET_SHARE_PORT )
			UnsetSharePort( ar );
	}

	private int ProcessLoginRequest(CAdminRequest ar)
	{
		// Process the login

		return ( ProcessLoginRequest( this, ar, cs ) );
	}

	protected static int ProcessLoginRequest(IChatClientSocket cc, CAdminRequest ar, IChatServerImpl cs)
	{
		// Process the login by communicating with the server

		int nResponse = SendLoginResponse( cc, ( ar == null ? null : ar.GetParameter( 0 ) ), cs );

		// The username is stored only on success and only for an explicit login, so a repeated
		// LOGIN leaves it unchanged.
		if ( nResponse > 0 && ar != null )
			cc.SetUsername( ar.GetParameter( 0 ) );
		return ( nResponse );
	}

	private int ProcessLoginPasswordRequest(CAdminRequest ar)
	{
		// Process the login with password

		int	nResponse = 0;

		// Parameter 0 is the name and parameter 1 the password.
		if ( strPassword.equals( ar.GetParameter( 1 ) ) )  // The password is valid
			nResponse = ProcessLoginRequest( this, ar, cs );
		else
			nResponse = CChatMisc.SendAckNakResponse( this, socket, false, null, "Invalid password from the " + GetChatClientSocket( ), GetUnableString( ) );
		return ( nResponse );
	}

	private int ProcessRemoveRequest( )
	{
		// Remove the user from the waiting list
	
		cs.RemoveUserName( strUsername );
		WriteToDebugLog( "User " + strUsername + " has been removed from the waiting list" );
		return ( SendResponse( ) );
	}

	private int ProcessInitiateConversation(CAdminRequest ar)
	{
		// Create the new conversation and add all the members
		int	nConversationID = cs.InitiateConversation( strUsername, ar.GetParameters( ) );

		// Conversants are informed only for a positive ID, but the ID is sent back to the client
		// in either case.
		if ( nConversationID > 0 )
			cs.InformConversants( nConversationID );
		return ( SendResponse( nConversationID ) );
	}

	protected int ProcessRemoveFromConversation(CAdminRequest ar)
	{
		// Remove the user from the conversation
		// The first parameter is the conversation ID

		cs.RemoveFromConversation( strUsername, ar.GetParameter( 0 ) );
		WriteToDebugLog( "User " + strUsername + " has been removed from " + GetGroupType( ) + " " + ar.GetParameter( 0 ) );
		return ( SendResponse( ) );
	}

	private int ProcessJoinConversation(CAdminRequest ar)
	{
		// Join the conversation
		// The first parameter is the conversation ID
		Vector	vJoin = cs.JoinConversation( strUsername, ar.GetParameters( ) );

		if ( vJoin != null )
			cs.AddConversants( ar.GetParameter( 0 ), vJoin );
		// The conversation ID string is sent back as an integer.
		return ( SendResponse( ar.GetParameter( 0 ) ) );
	}

	private int ProcessSendText(CAdminRequest ar)
	{
		// Send the text
		// The first parameter is the conversation ID
		// The second parameter is the text

		cs.SendText( strUsername, ar.GetParameter( 0 ), ar.GetParameter( 1 ) );
		return ( SendResponse( ar.GetParameter( 0 ) ) );
	}

	protected int ProcessCreateJoinGroup(CAdminRequest ar)
	{
		// Create or join the conversation
		// The first parameter is the conversation ID

		return ( SendResponse( cs.CreateJoinGroup( ar.GetParameter( 0 ), strUsername ) ) );
	}

	private void ChangePassword(CAdminRequest ar)
	{
		// Change the Password

		strPassword = CServerSocketBase.ChangePassword( this, ar, strFile, socket, ClientSocket( ), strPassword );
	}

	private int SetSharePort(CAdminRequest ar)
	{
		// Set the Share Port

		strPort = ar.GetParameter( 0 );
		return ( SendResponse( ) );
	}

	private int UnsetSharePort(CAdminRequest ar)
	{
		// Unset the Share Port

		strPort = null;
		return ( SendResponse( ) );
	}

	protected int SendResponse( )
	{
		// Send the response

		return ( SendResponse( true ) );
	}

	/**
	 * These return 1 when the response was sent and 0 otherwise, matching the "greater than zero"
	 * success test used by callers.
	 */
	protected int SendResponse(boolean bResponse)
	{
		// Send the response

		return ( CChatMisc.SendResponse( socket, bResponse ) ? 1 : 0 );
	}

	protected int SendResponse(int nResponse)
	{
		// Send the response

		return ( CChatMisc.SendResponse( socket, nResponse ) ? 1 : 0 );
	}

	protected int SendResponse(String strResponse)
	{
		// Send the response

		return ( SendResponse( CString.IntegerOf( strResponse ) ) );
	}

	/**
	 * The parameter order is sender, conversation ID, then text.
	 */
	public void SendText(String strFrom, String strID, String strText)
	{
		// Send text to the user

		String[] strParams = new String[3];

		if ( strParams != null )
		{
			strParams[0] = strFrom;
			strParams[1] = strID;
			strParams[2] = strText;
			SendNParameterCommand( CChatMisc.SEND_TEXT,
									strParams, strID,
									"User " + strUsername + " is unable to receive text from " + strFrom + " for " + GetGroupType( ) + " " + strID,
									"Unable to send a request to " + strUsername + " to receive text from " + strFrom + " for " + GetGroupType( ) + " " + strID );
		}
	}

	/**
	 * This does nothing when no unsolicited socket has been set.
	 */
	public void SendTermination(int nCode)
	{
		// Send the termination code to the user

		if ( socketUnsolicited != null )
			CChatMisc.SendOneParameterCommand( socketUnsolicited, CChatMisc.TERMINATE, String.valueOf( nCode ) );
	}
 
	public boolean EnterConversation(String strID)
	{
		// Enter the conversation frame

		String	strResponse = null;
		boolean bEnter = false;

		// Any failure to send or read yields false. Only the first character of the reply is
		// compared with the first character of the positive response.
		if ( CChatMisc.SendOneParameterCommand( socketUnsolicited, CChatMisc.INITIATE_CONV, strID ) )
			if ( ( strResponse = ReadUnsolResponse( ) ) == null )  // A timeout has occured
				WriteToDebugLog( "User " + strUsername + " is unable to respond to a request to enter a " + GetGroupType( ) + " with " + strID + ":  " + socketUnsolicited.GetError( ) );
			else
				bEnter = ( strResponse.charAt( 0 ) == CChatMisc.POSITIVE_RESPONSE.charAt( 0 ) );
		else
			WriteToDebugLog( "Unable to send a request to " + strUsername + " to enter a " + GetGroupType( ) + " with " + strID + ":  " + socketUnsolicited.GetError( ) );
		return ( bEnter );
	}

	public void InformConversant(String strID, Vector vInvite)
	{
		// Open the conversation frame and invite the user

		int	nFirstField = 1;
		int nField = 0;
		// Slot 0 holds the conversation ID and the invitees follow it; for example, two invitees
		// make an array of three.
		String[] strParams = new String[nFirstField + vInvite.size( )];

		if ( strParams != null )
		{
			strParams[nField] = strID;
			for ( nField = 0; nField < vInvite.size( ); nField++ )
				strParams[nField + nFirstField] = (String)vInvite.elementAt( nField );
			SendNParameterCommand( CChatMisc.OPEN_CONVERSATION,
									strParams, strID,
									"User " + strUsername + " is unable to respond to a request to open a chat frame for " + GetGroupType( ) + " " + strID,
									"Unable to send a request to " + strUsername + " to open a chat frame for " + GetGroupType( ) + " " + strID );
		}
	}

	public void AddConversants(String strID, Vector vAdd)
	{
		// Add the users to the conversation

		int	nFirstField = 1;
		int nField = 0;
		// The same layout is used here: the ID first, then the users being added.
		String[] strParams = new String[nFirstField + vAdd.size( )];

		if ( strParams != null )
		{
			strParams[nField] = strID;
			for ( nField = 0; nField < vAdd.size( ); nField++ )
				strParams[nField + nFirstField] = (String)vAdd.elementAt( nField );
			SendNParameterCommand( CChatMisc.JOIN_CONVERSATION,
									strParams, strID,
									"User " + strUsername + " is unable to respond to a request to add users to " + GetGroupType( ) + " " + strID,
									"Unable to send a request to " + strUsername + " to add users to " + GetGroupType( ) + " " + strID );
		}
	}

	public void RemoveConversant(String strUser, String strID)
	{
		// Remove the user from the conversation

		String[] strParams = new String[2];

		if ( strParams != null )
		{
			strParams[0] = strUser;
			strParams[1] = strID;
			SendNParameterCommand( CChatMisc.REMOVE_FROM_CONVERSATION,
									strParams, strID,
									"User " + strUsername + " is unable to remove " + strUser + " from " + GetGroupType( ) + " " + strID,
									"Unable to send a request to " + strUsername + " to remove " + strUser + " from " + GetGroupType( ) + " " + strID );
		}
	}

	/**
	 * Requests started by the server use the unsolicited socket. A request counts as sent once any
	 * reply arrives; the reply's content is not checked.
	 */
	protected boolean SendNParameterCommand(int nCommand, String[] strParams, String strID, String strUnable, String strNoCommand)
	{
		// Send a Parameter command

		boolean bSent = false;

		if ( CChatMisc.SendNParameterCommand( socketUnsolicited, nCommand, strParams ) )
		{
			if ( ReadUnsolResponse( ) == null )  // A timeout has occured
				WriteToDebugLog( strUnable + strID + ":  " + socketUnsolicited.GetError( ) );
			else
				bSent = true;
		}
		else
			WriteToDebugLog( strNoCommand + strID + ":  " + socketUnsolicited.GetError( ) );
		return ( bSent );
	}

	private String ReadUnsolResponse( )
	{
		// Read the response from the unsolicited socket

		return ( socketUnsolicited.ReadString( CChatMisc.RESPONSE_TERMINATOR.length( ) + 1 ) );
	}

	public void Terminate( )
	{
		// Finish the socket thread

		Terminate( this );
	}

	/**
	 * The flag is cleared before the interrupt so the woken thread leaves the Run loop instead of
	 * waiting again.
	 */
	public static void Terminate(IChatClientSocket cc)
	{
		// Finish the socket thread

		cc.SetInitialized( false );
		CMisc.Interrupt( (Thread)cc );
	}

	public void CleanUp( )
	{
		// Clean up the socket
	
		CleanUp( this, cs );
		try
		{
			// The unsolicited socket may never have been set, so close errors are ignored.
			socketUnsolicited.Close( );
		}
		catch (Exception e)
		{
			// Unable to clean up the socket
		}
		// Clearing the share port keeps the next client on this thread from inheriting it.
		strPort = null;
	}

	public static void CleanUp(IChatClientSocket cc, IChatServerImpl cs)
	{
		// Clean up the socket

		String strUserName = cc.GetUsername( );
		
		// The name is removed from the server only when a login succeeded. Clearing the username
		// last means the next client starts without a name.
		cc.SetUsed( false );
		if ( strUserName == null )
			cc.WriteToDebugLog( "The " + cc.GetChatClientSocket( ) + " has cleaned itself up" );
		else
		{
			cs.RemoveSocket( cc, strUserName );
			cc.WriteToDebugLog( "User " + strUserName + " from the " + cc.GetChatClientSocket( ) + " has cleaned itself up" );
		}

		try
		{
			cc.GetSocket().Close(); //  Close the connection to the other machine
		}
		catch (Exception e)
		{
			// The socket has probably been closed
		}
		cc.SetUsername( null );
	}

	public void WriteToDebugLog (String strLogEntry)
	{
		// Write to the debug log

		CChatServerImpl.WriteDebugLog( strLogEntry );
	}

	public void WriteStackTrace(Exception e)
	{
		// Write the stack trace of the exception

		CChatServerImpl.WriteStackTrace( e );
	}
}
