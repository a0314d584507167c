/*
 * Names the kind of group a chat app uses, such as a conversation.
 */
package chat;

public interface IChatGroup {

	public String GetGroupType();

}
