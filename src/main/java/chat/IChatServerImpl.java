/*
 * Describes the chat server core: tables of sockets and users, a client limit, and user name
 * registration and socket removal for reusable client threads.
 */
package chat;

import java.util.Hashtable;

import ralsania.IReusableThreadUser;

public interface IChatServerImpl extends IChatServerApp, IChatServerSocket,
										 IReusableThreadUser {
	
	public boolean Initialized();

	public Hashtable GetSocketHashtable();

	public Hashtable GetUserHashtable();

	public int GetMaxClients();

	public boolean SetUserName( IChatClientSocket cs, String strName );

	public boolean AddUserName( String strName );

	public void RemoveSocket( IChatClientSocket cs, String strName );
}
