/*
 * Describes a listening server socket: its port, an initialized flag, setup and cleanup.
 */
package chat;

import dalvovex.CServerSocket;

public interface IChatServerSocket extends IChatClientApp {
	
	public void SetInitialized( boolean bInitialized );

	public void SetServerSocket( CServerSocket ss );

	public CServerSocket GetServerSocket();

	public int GetPort();

	public String ServerSocketOnPort();

	public void CleanUp();
	
}
