/*
 * Describes a component that takes over a command socket, sets its user and supplies login command
 * and reply strings.
 */
package chat;

import dalvovex.CSocket;

public interface ISocketUser extends IChatClientApp, IChatServerApp { 

	public CSocket SetCommandSocket( CSocket socket );

	public boolean CloseSocket();

	public String SetUser( String strUser );

	public int GetLoginCommand();

	public String GetPositiveLoginResponse( String strName );

	public String GetNegativeLoginResponse( String strName );
	
}
