/*
 * Serves one file-sharing connection on its own thread, created by
 * CFileShareServer.NewReusableThread and run through CChatServerSocket.Run. Only LOGIN_FILE_SHARE
 * counts as a login, and a login succeeds only if the root listing is then delivered. After that,
 * GET_FILE_LISTING and GET_FILE_CONTENTS are the only valid commands. Process asks the server for
 * the data and writes it to the socket, splitting listings into chunks. The used flag is read and
 * set through SyncGet and SyncSet, and it decides whether CleanUp does anything.
 */
package chat;

import jaldelin.CAppletDialog;

import ralsania.CBoolReference;

import dalvovex.CSocket;

public class CFileShareSocket extends Thread implements IChatGroup, IChatClientSocket, IChatServerApp
{
	private CFileShareServer fss;
	private CBoolReference brInit, brUsed;
	private CSocket socket;
	private String strUsername, strUnable, strIPAddress;
	private CAppletDialog appletDialog;
	private static final String strFile = "chat.ini";

	public CFileShareSocket( CAppletDialog appletDialog, CFileShareServer fss )
	{
		this.brInit = new CBoolReference(false);
		this.brUsed = new CBoolReference(false);
		this.appletDialog = appletDialog;
		this.fss = fss;
		// The worker counts as initialized as soon as it is built, before any socket is attached.
		SetInitialized(true);
		WriteToDebugLog( "Client Thread " + this.toString() + " has initialized" );
	}

	public void start()
	{
		super.start();
	}

	public String toString()
	{
		return super.toString();
	}

	public void run()
	{
		CChatServerSocket.Run( this );
	}

	public void SetInitialized( boolean bInitialized )
	{
		this.brInit.Set( bInitialized );
	}

	public void SetUnableString( String strUnable )
	{
		this.strUnable = strUnable;
	}

	public String GetUnableString()
	{
		return this.strUnable;
	}

	public boolean IsInitialized()
	{
		return this.brInit.SyncGet();
	}

	public boolean IsUsed()
	{
		return this.brUsed.SyncGet();
	}

	public void SetSocket( CSocket cs )
	{
		this.socket = cs;
	}

	public void SetIPAddress( String strIPAddress )
	{
		this.strIPAddress = strIPAddress;
	}

	public void SetUsed( boolean bUsed )
	{
		this.brUsed.SyncSet( bUsed );
	}

	public boolean IsLoginCommand( int nCommand )
	{
		return nCommand != CChatMisc.LOGIN_FILE_SHARE ? false : true;
	}

	public int ProcessLogin( CAdminRequest request )
	{
		// A positive response means the login was accepted. It is cut to 0 if the root listing
		// cannot be sent, so a client is never left logged in without its roots.
		int nLoginResponse = CChatServerSocket.ProcessLoginRequest( this, request, this.fss );
		if((nLoginResponse > 0) && !ProcessSendRoots())
			nLoginResponse = 0;
		return nLoginResponse;
	}

	public boolean ProcessSendRoots(){ return SendListing( this.fss.GetRootList( GetUsername() ) ); }

	// Sends the listing in chunks of up to DEFAULT_DATA_LEN characters, waiting for the Y or N response after each
	private boolean SendListing( String strListing )
	{
		boolean bSuccess = true;
		while(bSuccess && !strListing.equals(""))
		{
			String strTemp;
			if(strListing.length() > CChatMisc.DEFAULT_DATA_LEN)
			{
				strTemp = strListing.substring( 0, CChatMisc.DEFAULT_DATA_LEN );
				strListing = strListing.substring( CChatMisc.DEFAULT_DATA_LEN );
			}
			else
			{
				strTemp = strListing;
				strListing = "";
			}
			// A chunk counts as delivered only if the send succeeds and a reply of up to the
			// terminator length plus one characters arrives; a null read stops the loop. An empty
			// listing sends nothing and returns true. With a limit of N, a listing of 2.5N
			// characters goes out as N, N and 0.5N.
			bSuccess = CChatMisc.SendData( this.socket, strTemp ) && (this.socket.ReadString( CChatMisc.RESPONSE_TERMINATOR.length() + 1 ) != null);
		}
		return bSuccess;
	}

	public boolean IsValidCommand( int nCommand )
	{
		return (nCommand != CChatMisc.GET_FILE_LISTING) && (nCommand != CChatMisc.GET_FILE_CONTENTS) ? false : true;
	}

	public CSocket GetSocket(){ return this.socket; }

	public String GetClientAppType(){ return CChatMisc.CHAT; }

	public String GetChatClientSocket(){ return CChatServerSocket.GetChatClientSocket( this ); }

	protected String ClientSocket(){ return GetServerAppType() + " " + GetClientAppType() + CChatMisc.SOCKET; }

	public String GetServerAppType(){ return CChatMisc.CHAT; }

	public String GetGroupType(){ return CChatMisc.CONVERSATION; }

	public void SetUsername( String strUsername )
	{
		this.strUsername = strUsername;
	}

	public String GetUsername()
	{
		return this.strUsername;
	}

	protected String GetRemoteIPAddress()
	{
		return this.strIPAddress;
	}

	public void Process( CAdminRequest request )
	{
		// Parameter 0 is the path in both commands. File contents also take the start position and
		// byte count as parameters 1 and 2, still as strings, and go in one send, unlike listings.
		// Any other command still gets an empty reply.
		if(request.GetCommand() == CChatMisc.GET_FILE_LISTING)
			SendListing( this.fss.GetFileListing( request.GetParameter(0), GetUsername() ) );
		else if(request.GetCommand() == CChatMisc.GET_FILE_CONTENTS)
			CChatMisc.SendData( this.socket, this.fss.GetFileContents( request.GetParameter(0), request.GetParameter(1), request.GetParameter(2), GetUsername() ) );
		else
			CChatMisc.SendData( this.socket, "" );
	}

	public void Terminate()
	{
		CChatServerSocket.Terminate( this );
	}

	public void CleanUp()
	{
		// Shared cleanup runs only for a worker marked used; an idle worker does nothing here.
		if(IsUsed())
			CChatServerSocket.CleanUp( this, this.fss );
	}

	public void WriteToDebugLog( String s ){ CClientFrame.WriteDebugLog( this.appletDialog, s ); }

	public void WriteStackTrace( Exception e ){ CClientFrame.WriteStackTrace(e); }
}
