/*
 * Implemented by both client and server sides to name the app type and write to a debug log.
 */
package chat;

public interface IChatClientApp {

	public String GetClientAppType();

	public void WriteToDebugLog( String strMessage );

}
