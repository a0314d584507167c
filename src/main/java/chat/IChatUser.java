/*
 * Names the type of a chat user, as a string.
 */
package chat;

public interface IChatUser {
	
	public String GetUserType();

}
