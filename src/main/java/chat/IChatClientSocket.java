/*
 * Describes a reusable client connection thread on the server side. It bundles socket and address
 * setup, flags for being initialized and in use, a user name and an "unable" message. It also
 * covers login and command checks, request processing, termination and cleanup.
 */
package chat;

import ralsania.IReusableThread;

import dalvovex.CSocket;

public interface IChatClientSocket extends IReusableThread, IChatClientApp {

	public void SetInitialized( boolean bInitialized );
	
	public void SetSocket( CSocket socket );
	
	public void SetIPAddress( String strAddress );

	public void SetUsed( boolean bUsed );
	
	public void SetUnableString( String strUnable );
	
	public String GetUnableString();
	
	public void SetUsername( String strUsername ); 

	public String GetUsername();
	
	public boolean IsInitialized();
	
	public boolean IsUsed();
	
	public void Process( CAdminRequest admReq );

	public boolean IsLoginCommand( int iCommand );
	
	public boolean IsValidCommand( int iCommand );

	public int ProcessLogin( CAdminRequest admReq );

	public String GetChatClientSocket();

	public CSocket GetSocket();

	public void Terminate();

	public void CleanUp();

	public void WriteStackTrace( Exception e );

}
