/*
 * Names the server application type reported by a chat component.
 */
package chat;

public interface IChatServerApp {
	
	public String GetServerAppType();

}
