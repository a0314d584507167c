/*
 * A per-conversation chat window that passes every network action to the client frame that created
 * it. Its constructor builds, while hidden, a waiting-list listbox beside an Invite button, a
 * read-only area for received text, an output area with a Send button, and the help window. Invite
 * (or an action on the listbox while Invite is enabled) asks the client frame to join the selected
 * users, and Send passes the typed text with this conversation's ID and then clears the output
 * area. Control IDs are offsets from the base listbox ID, and Destroy asks the client frame to
 * remove this user before the window closes.
 */
package chat;

import jaldelin.CAppletDialog;
import jaldelin.CButton;
import jaldelin.CListbox;
import jaldelin.CMisc;
import jaldelin.CTextArea;

import java.awt.Container;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import ralsania.CCharacters;
import ralsania.CString;

public class CChatConvFrame extends CConvFrame implements KeyListener {
  private CTextArea 	taInput,
						taOutput;

  private CButton 		buttonInvite,			// button to add user to conversation
						buttonSend;				// button to send text window

  private CClientFrame	cf;						// conversation manager frame

  private String		strName;				// user name
  private CListbox 		listbox;				// waiting list listbox
  /**
   * Base listbox ID plus one; Invite, input, output and Send add 2, 3, 4 and 5 to it, so with
   * CChatFrame's base of 99 they get 102, 103, 104 and 105.
   */
  private int 			nListboxId = GetBaseListboxID() + 1;

  public CChatConvFrame(String strName, String strConv, CClientFrame frame) {
	// The height is the parent frame's height times 1.7 when standalone or 1.9 otherwise, narrowed
	// to float and then truncated to int; a 100-pixel parent gives 170 or 190.
	this(strName,
		 strConv,
		 frame,
		 (int) (float) (frame.getSize().height * (CAppletDialog.StandAlone() ? 1.7 : 1.9)));
  }
  public CChatConvFrame(String strName, String strConv, CClientFrame frame, int nHeight) {
	this(strName, strConv, frame, CChatMisc.DEFAULT_CONV_WIDTH, nHeight);
  }

  public CChatConvFrame(String strName, String strConv, CClientFrame cf, int nWidth, int nHeight) {
	super(strConv, cf, nWidth, nHeight);
	// The title becomes the user type and name in front of the title that the base constructor
	// set.
	setTitle(GetUserType() + " " + strName + ", " + getTitle());

	this.strName = strName;
	this.cf = cf;

	// Kept hidden while the controls are added, and shown again once the help window exists.
	setVisible(false);
	// Calls this class's override, which also adds the Invite button; the listbox is then moved
	// from the base ID to base plus one.
	if ((listbox = CreateWaitingListbox()) != null)
	  listbox.SetID(nListboxId);
	// Read-only, because received text is only ever appended to it by ReceivedText.
	if ((taInput = new CTextArea(nListboxId + 3, "Input", this)) != null)
	  taInput.setEditable(false);
	CreateOutputStuff();

	// just call it here to make sure it gets created.
	CreateHelpWindow(false);
	setVisible(true);
  }
  protected CTextArea GetInputTextArea() {
	return taInput;
  }
  /**
   * The base call creates the listbox and also stores it in CChatFrame's own field, so both
   * classes refer to the same listbox; it then shares one panel with the Invite button.
   */
  protected CListbox CreateWaitingListbox() {
	Container container = new Panel();

	listbox = super.CreateWaitingListbox();
	buttonInvite = new CButton(nListboxId + 2, "Invite", this);

	if (container != null && listbox != null && buttonInvite != null) {
	  container.add(listbox.GetContainer());
	  container.add(buttonInvite);
	  add(container);
	}
	return listbox;
  }
  /**
   * Returns true only when both controls exist; Send starts disabled until keyReleased finds text
   * in the output area.
   */
  protected boolean CreateOutputStuff() {
	taOutput = new CTextArea(nListboxId + 4, "Output", this);

	if ((buttonSend = new CButton(nListboxId + 5, "Send", this)) != null)
	  buttonSend.setEnabled(false);

	if (taOutput != null && buttonSend != null)
	  return true;
	else
	  return false;
  }
  protected String GetCloseHelpText() {
	return "Closes this window and removes you from the " + this.GetGroupType();
  }
  protected String GetOtherHelpText() {
	return super.GetOtherHelpText()
							+ GetWaitingListHelpText()
							+ GetInviteButtonHelpText()
							+ "    Input Text Area:"
							+ CCharacters.CRLF
							+ "        Text from other "
							+ this.GetUserType()
							+ "s is received here"
							+ CCharacters.CRLF
							+ "        It can be copied to the clipboard, but not written into"
							+ CCharacters.CRLF
							+ GetOutputHelpText();
  }
  protected String GetOutputHelpText() {
	return "    Output Text Area:"
							+ CCharacters.CRLF
							+ "        New text typed in here is sent to the other "
							+ this.GetUserType()
							+ "s when the Send Button is pressed"
							+ CCharacters.CRLF
							+ "        Previously sent text can be copied to the clipboard, but not written into"
							+ CCharacters.CRLF
							+ "    Send Button:"
							+ CCharacters.CRLF
							+ "        Is enabled when new text has been typed in the Output Text Area"
							+ CCharacters.CRLF
							+ "        Pressing it has the unsent text sent to the other "
							+ this.GetUserType()
							+ "s and this button disabled"
							+ CCharacters.CRLF;
  }
  protected String GetInviteButtonHelpText() {
	return "    Invite Button:"
							+ CCharacters.CRLF
							+ "        Is enabled when one or more clients are selected in the Waiting List Listbox"
							+ CCharacters.CRLF
							+ "        Pressing it causes the clients selected in the Waiting List Listbox to be invited into the "
							+ this.GetGroupType()
							+ CCharacters.CRLF
							+ "        You cannot invite yourself into the "
							+ this.GetGroupType()
							+ CCharacters.CRLF;
  }
  /**
   * Invite follows CMisc.EnableObject on the waiting list; this does nothing before the listbox
   * exists.
   */
  public void ListboxModified() {
	if (listbox != null)
	  buttonInvite.setEnabled(CMisc.EnableObject(listbox));
  }
  /**
   * Each message starts on a new line as "<name>:  text", with line breaks converted by
   * CString.ConvertCRLFs.
   */
  public void ReceivedText(String strName, String strText) {
	if (taInput != null)
	  taInput.append(CCharacters.CRLF + "<"
							  + strName
							  + ">:  "
							  + CString.ConvertCRLFs(strText));
  }
  public boolean Select(ItemEvent e) {
	return EnableOrDisable(e);
  }
  public boolean Deselect(ItemEvent e) {
	return EnableOrDisable(e);
  }
  /**
   * True only for events from this frame's waiting list, which also refreshes the Invite button
   * through ListboxModified.
   */
  private boolean EnableOrDisable(ItemEvent e) {
	return EnableOrDisable(buttonInvite, listbox, e);
  }
  public void TakeAction(Object obj) {
	// Because && binds tighter than ||, Invite always joins, while a listbox action joins only
	// when Invite is enabled.
	if (obj.equals(buttonInvite) || obj.equals(listbox) && buttonInvite.isEnabled())
	  cf.JoinConversation(this);
	else if (obj.equals(buttonSend)) {
	  // Send is disabled before sending, and the output area is cleared afterwards, so the same
	  // text cannot be sent twice.
	  taOutput.requestFocus();
	  buttonSend.setEnabled(false);
	  cf.SendText(GetConv(), taOutput.getText());
	  taOutput.Clear();
	}
  }
  // no support is needed here. Handle from {key released}
  public void keyTyped(KeyEvent e) {}
  public void keyPressed(KeyEvent e) {}
  /**
   * Send is enabled exactly when the output area holds text; key events from other sources are
   * ignored.
   */
  public void keyReleased(KeyEvent e) {
	if (e.getSource().equals(taOutput))
	  buttonSend.setEnabled((taOutput.getText().length() > 0));
  }
  // remove user before returning
  public boolean Destroy() {
	// The removal request goes out while the conversation ID is still available, before the base
	// Destroy runs.
	cf.RemoveFromConversation(strName, GetConv());
	return super.Destroy();
  }
}
