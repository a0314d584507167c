/*
 * Chat login dialog that falls back to an empty host, port 9876 and a fixed caption when these are
 * not passed, asks only for a user name with no password field, and runs InitLoginDialog after the
 * base constructor.
 */
package chat;

public class CChatClientLoginDialog extends CClientLoginDialog {
  private static final String DEFAULT_CAPTION = "Chat Client Login Dialog",
							  DEFAULT_PORT = "9876";

  public CChatClientLoginDialog() {
	this("", DEFAULT_PORT);
  }
  public CChatClientLoginDialog(String strCaption) {
	this("", DEFAULT_PORT, strCaption);
  }
  public CChatClientLoginDialog(String strHost, String strPort) {
	this(strHost, strPort, DEFAULT_CAPTION);
  }
  public CChatClientLoginDialog(String strHost, String strPort, String strCaption) {
	super(strHost, strPort, strCaption);

	InitLoginDialog();
  }
  protected boolean IsPasswordField() {
	return false;
  }
  protected String GetIDLabel() {
	return "Enter User Name";
  }
}
