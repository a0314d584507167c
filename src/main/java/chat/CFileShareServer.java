/*
 * Runs the file-sharing listener as a thread, handing the accept loop, login bookkeeping and
 * shutdown to CChatServerImpl and CServerSocketBase, and answering the requests that each
 * CFileShareSocket forwards. Directory listings and file reads are built here as
 * terminator-separated strings, and each request stamps the caller's activity time. That time
 * lives in a per-user CLongReference in hashUserTimes, which is created at a successful login and
 * dropped when the socket is removed. Each CFileShareFrame registered through GetUsers is told of
 * logins, activity and removals until RemoveFileShareFrame unregisters it.
 */
package chat;

import jaldelin.CAppletDialog;
import jaldelin.CFile;
import jaldelin.CMisc;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

import ralsania.CBoolReference;
import ralsania.CDate;
import ralsania.CLongReference;
import ralsania.CReusable;
import ralsania.CReusableThread;
import ralsania.CString;
import ralsania.IReusableThread;

import dalvovex.CHttpURLConnection;
import dalvovex.CServerSocket;

public class CFileShareServer extends Thread implements IChatServerSocket, IChatServerImpl
{
	/**
	 * Read and written only through SyncGet and SyncSet.
	 */
	private CBoolReference brInit;
	private CServerSocket ss;
	/**
	 * Both are copied once from options in the constructor, and no setter changes them, so later
	 * option edits do not reach an already built server.
	 */
	private int nPort, nClients;
	private COptionsProperties options;
	private CReusableThread reusable;
	private Hashtable hashSockets, hashUsers;
	private CAppletDialog appletDialog;
	/**
	 * Frames to notify about user activity; a frame is added by GetUsers and removed by
	 * RemoveFileShareFrame.
	 */
	private Vector vecFSFs;
	/**
	 * Maps a user name to a mutable CLongReference holding the last activity time in milliseconds,
	 * so updates change the stored object in place rather than replacing the entry.
	 */
	private Hashtable hashUserTimes;

	public CFileShareServer( CAppletDialog appletDialog, COptionsProperties options )
	{
		this.brInit = new CBoolReference(false);
		this.reusable = new CReusableThread(this);
		this.hashSockets = new Hashtable();
		this.hashUsers = new Hashtable();
		this.vecFSFs = new Vector();
		this.hashUserTimes = new Hashtable();
		this.appletDialog = appletDialog;
		this.options = options;
		this.nPort = options.GetLocalPort();
		this.nClients = options.GetMaxUsers();
		// Called last, after every field is assigned, so anything it reads back through this sees
		// the configured port, client limit and tables.
		CServerSocketBase.Initialize( this );
	}

	public void SetServerSocket( CServerSocket ss ){ this.ss = ss; }

	public CServerSocket GetServerSocket(){ return this.ss; }

	public int GetPort(){ return this.nPort; }

	public Hashtable GetSocketHashtable(){ return this.hashSockets; }

	public Hashtable GetUserHashtable(){ return this.hashUsers; }

	public int GetMaxClients(){ return this.nClients; }

	public CReusable GetReusable(){ return this.reusable; }

	public String GetServerAppType(){ return CChatMisc.FILE_SHARE; }

	public String GetClientAppType(){ return CChatMisc.FILE_SHARE; }

	public String ServerSocketOnPort(){ return CChatServerImpl.ServerSocketOnPort( this ); }

	public boolean Initialized(){ return this.brInit.SyncGet(); }

	public void SetInitialized( boolean bInitialized ){ this.brInit.SyncSet( bInitialized ); }

	public int GetNumberConnections(){ return GetSocketHashtable().size(); }

	public void run(){ CChatServerImpl.DoWork( this ); }

	/**
	 * Supplies the per-connection worker: each call builds a new CFileShareSocket bound to this
	 * server and the same applet dialog.
	 */
	public IReusableThread NewReusableThread(){ return new CFileShareSocket( this.appletDialog, this ); }

	public boolean SetUserName( IChatClientSocket socket, String strUserName )
	{
		boolean bResult = CChatServerImpl.SetUserName( this, socket, strUserName );
		if(bResult)
		{
			long lCurrentTime = CDate.GetTimeInMillis();
			// The login time becomes the first activity time, and the same value is passed to
			// every registered frame so both records agree.
			this.hashUserTimes.put( strUserName, new CLongReference(lCurrentTime) );
			int nSize = this.vecFSFs.size();
			for(int nIdx = 0; nIdx < nSize; nIdx++)
				((CFileShareFrame)this.vecFSFs.elementAt(nIdx)).NewIncoming( strUserName, lCurrentTime, socket );
		}
		return bResult;
	}

	public boolean AddUserName( String strUserName ){ return true; }

	public String GetRootList( String strUserName )
	{
		// Root entries are the configured directory paths themselves, so the directory argument is
		// empty and each name is opened as given. The listing starts with the file separator
		// followed by the terminator character, while a subdirectory listing starts empty.
		return GetDirListing( this.options.GetDirectories(), "", String.valueOf(CMisc.GetFileSeparator()) + CChatMisc.RESPONSE_TERMINATOR.charAt(0), strUserName );
	}

	public String GetFileListing( String strDirectory, String strUserName )
	{
		String[] strNames = CFile.NewFile(strDirectory).list();
		// A path that is not a readable directory makes list() return null, which becomes an empty
		// array, so the result is only the closing terminator.
		return GetDirListing( strNames == null ? new String[0] : strNames, strDirectory, "", strUserName );
	}

	private String GetDirListing( String[] strNames, String strDirectory, String strFiles, String strUserName )
	{
		char cTerminator = CChatMisc.RESPONSE_TERMINATOR.charAt(0);
		for(int nIdx = 0; nIdx < strNames.length; nIdx++)
		{
			File fil = CFile.NewFile( strDirectory.equals("") ? strNames[nIdx] : strDirectory + CMisc.GetFileSeparator() + strNames[nIdx] );
			// Each entry adds four fields, each followed by the terminator T: the name, the size,
			// the last-modified millis, and 1 for a directory or 0 otherwise. For example, a
			// 10-byte file a.txt gives a.txt T 10 T millis T 0 T.
			strFiles += strNames[nIdx] + cTerminator + fil.length() + cTerminator + fil.lastModified() + cTerminator + (fil.isDirectory() ? "1" : "0") + cTerminator;
		}
		UpdateActivityTime( strUserName );
		// The extra terminator marks the end of the list, so an empty directory yields a single
		// terminator after the prefix.
		return strFiles + cTerminator;
	}

	public String GetFileContents( String strFileName, String strPosition, String strRequest, String strUserName )
	{
		String strData = "";
		RandomAccessFile raf = null;
		int nPosition = 0;
		int nNumberBytes = 0;
		try
		{
			raf = new RandomAccessFile( strFileName, CChatMisc.READ_MODE );
			nPosition = CString.IntegerOf(strPosition);
			// Reads at most what remains after the position: a 100-byte file read at 90 with a
			// request of 50 gives min(10, 50) = 10 bytes. A position past the end makes the count
			// negative, so the array allocation throws and the catch leaves the empty result.
			nNumberBytes = (int)Math.min( raf.length() - nPosition, CString.IntegerOf(strRequest) );
			byte[] byBytes = new byte[nNumberBytes];
			raf.seek(nPosition);
			raf.readFully( byBytes );
			// The bytes are decoded with the connection's default encoding, and the caller sends
			// the resulting string as it is.
			strData = new String( byBytes, CHttpURLConnection.GetDefaultEncoding() );
		}
		catch( Exception e ){ WriteLog( "Error in CFileShareServer.GetFileContents for file " + strFileName + " at position " + nPosition + " for " + nNumberBytes + " bytes:  " + e.getMessage() ); }
		finally
		{
			// Runs on success or failure, so the file is closed and the activity time is stamped
			// even when the read fails.
			CFile.CloseFile(raf);
			UpdateActivityTime( strUserName );
		}
		return strData;
	}

	private void UpdateActivityTime( String strUserName )
	{
		long lCurrentTime = CDate.GetTimeInMillis();
		CLongReference lrTime = GetLastActivityObject( strUserName );
		// A user with no stored time, because the entry was removed or never added, gets no
		// update, but the frames are still notified.
		if( lrTime != null )
			lrTime.Set( lCurrentTime );
		int nSize = this.vecFSFs.size();
		for(int nIdx = 0; nIdx < nSize; nIdx++)
			((CFileShareFrame)this.vecFSFs.elementAt(nIdx)).UpdateActivityTime( strUserName, lCurrentTime );
	}

	/**
	 * Registering the frame here means it receives login, activity and removal notices from the
	 * moment it asks for the current user names.
	 */
	public String[] GetUsers( CFileShareFrame fsf ){ this.vecFSFs.addElement(fsf); return CString.EnumToStringArray(this.hashUsers.keys()); }

	public CFileShareSocket FileShareSocketFromName( String strUserName ){ return (CFileShareSocket)CChatServerImpl.SocketFromName( this.hashUsers, strUserName ); }

	private CLongReference GetLastActivityObject( String strUserName ){ return (CLongReference)this.hashUserTimes.get( strUserName ); }

	public long GetLastActivityTime( String strUserName ){ return GetLastActivityObject( strUserName ).Get(); }

	public void RemoveFileShareFrame( CFileShareFrame fsf ){ this.vecFSFs.removeElement(fsf); }

	public void RemoveSocket( IChatClientSocket chatSocket, String strUserName )
	{
		// The frames are told first, then the time entry is dropped, and only then is the socket
		// removed from the shared tables.
		int nSize = this.vecFSFs.size();
		for(int nIdx = 0; nIdx < nSize; nIdx++)
			((CFileShareFrame)this.vecFSFs.elementAt(nIdx)).RemoveIncoming( strUserName );
		this.hashUserTimes.remove( strUserName );
		CChatServerImpl.RemoveSocket( this, chatSocket, strUserName );
	}

	public void Terminate()
	{
		CChatServerImpl.Terminate( this );
		CMisc.Join( this );
	}

	public void CleanUp()
	{
		CChatServerImpl.CleanUpServerSocket( this );
		CChatServerImpl.TerminateSockets( this );
	}

	public void WriteLog( String s ){ WriteToDebugLog(s); }

	public void WriteToDebugLog( String s ){ CClientFrame.WriteDebugLog( this.appletDialog, s ); }
}
