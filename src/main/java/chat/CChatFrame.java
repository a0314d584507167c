/*
 * Abstract base frame for the chat client and conversation windows. It supplies the group type,
 * control IDs 98 and 99, a waiting-list listbox, and a help text area whose text subclasses build
 * by overriding GetMenuHelpText and GetOtherHelpText. A show/hide menu item toggles the help area
 * and swaps its own label. Most IDialog and IChatGroup callbacks are empty here, and
 * EnableOrDisable routes listbox selection events into ListboxModified so that subclasses can act
 * on them.
 */
package chat;

import jaldelin.CButton;
import jaldelin.CFrame;
import jaldelin.CListbox;
import jaldelin.CMisc;
import jaldelin.CTextArea;
import jaldelin.IDialog;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.MenuItem;
import java.awt.event.ItemEvent;

import ralsania.CCharacters;

public abstract class CChatFrame extends CFrame implements IDialog, IChatGroup {
  /**
   * Null until CreateWaitingListbox runs.
   */
  private CListbox listbox;					// waiting list lb
  private CTextArea taHelp;					// help TA
  private MenuItem miShowHideHelp;			// show/hide menu item

  /**
   * Subclasses derive their own control IDs by adding offsets to ID_LISTBOX.
   */
  private static final int ID_HELP_WINDOW = 98,		// control ids
						   ID_LISTBOX = 99;

  private static final String SHOW_HELP = "Show Help Window",
							  HIDE_HELP = "Hide Help Window";

  public CChatFrame(String strCaption) {
	super(strCaption);
  }
  public String GetGroupType() {
	return CChatMisc.CONVERSATION;
  }
  public int GetBaseListboxID() {
	return ID_LISTBOX;
  }
  public int GetBaseHelpWindowID() {
	return ID_HELP_WINDOW;
  }
  /**
   * Stores the listbox before returning it so that GetWaitingListbox sees it; the row count comes
   * from GetWaitingListboxRowSize.
   */
  protected CListbox CreateWaitingListbox() {
	return listbox = new CListbox(GetBaseListboxID(), "Waiting list", this, GetWaitingListboxRowSize(), true);
  }
  // This method can be overriden to get different sizes.
  protected int GetListboxRowSize() {
	return CChatMisc.DEFAULT_LISTBOX_ROW_SIZE;
  }
  protected int GetWaitingListboxRowSize() {
	return GetListboxRowSize();
  }
  protected int GetUserListboxRowSize() {
	return GetListboxRowSize();
  }
  protected int GetConversantListboxRowSize() {
	return GetListboxRowSize();
  }
  protected CListbox GetWaitingListbox() {
	return listbox;
  }
  // This method can be called any time to create a help window,
  // so all that needs to be looked at is the expand flag
  protected CTextArea CreateHelpWindow(boolean bExpand) {
	Component component;

	// The area is built only once; later calls return the existing one and ignore bExpand.
	if (taHelp == null) {
	  if ((taHelp = new CTextArea(GetBaseHelpWindowID(), "Help", this, GetHelpText())) != null) {
		taHelp.setEditable(false);
		// the following two lines must be done before setting the frame
		// size, since the frame size must be as large as the expanded
		// textarea size
		setVisible(true);
		setVisible(false);
		component = taHelp.GetContainer();
		// Width grows only when the help container plus 40 is wider than the frame: a 500-wide
		// container on a 480 frame gives 540, while a 600 frame stays 600; height adds the
		// container height only when expanding.
		setSize(component.getSize().width + 40 <= getSize().width ? getSize().width : component.getSize().width + 40,
				bExpand ? component.getSize().height + getSize().height : getSize().height);
	  }
	}
	return taHelp;
  }
  protected CTextArea GetHelpWindow() {
    return taHelp;
  }
  protected String GetHelpText() {
    return GetMenuHelpText() + GetOtherHelpText();
  }
  protected String GetMenuHelpText() {
	return "Menu Help:"
					   + CCharacters.CRLF
					   + CCharacters.CRLF;
  }
  protected String GetOtherHelpText() {
	return "";
  }
  protected String GetShowHideHelpText() {
	return "        Show "
								+ "Help Window"
								+ " menu item:"
								+ CCharacters.CRLF
								+ "            Shows this help window"
								+ CCharacters.CRLF
								+ "            Causes '"
								+ "Hide Help Window"
								+ "' to appear for this menu item"
								+ CCharacters.CRLF
								+ "        "
								+ "Hide Help Window"
								+ " menu item:"
								+ CCharacters.CRLF
								+ "            Hides this help window"
								+ CCharacters.CRLF
								+ "            Causes '"
								+ "Show Help Window"
								+ "' to appear for this menu item"
								+ CCharacters.CRLF;
  }
  /**
   * Starts with the Hide label; HandleMenuItem picks the next state by comparing this label.
   */
  protected MenuItem CreateShowHideHelpMenuItem() {
	return miShowHideHelp = CMisc.CreateMenuItem(HIDE_HELP, this);
  }

  protected String GetWaitingListHelpText() {
	return CCharacters.CRLF
									+ "    Waiting List Listbox:"
									+ CCharacters.CRLF
									+ "        Has the list of clients that can be asked to start or join a "
									+ this.GetGroupType()
									+ CCharacters.CRLF
									+ "        It is refreshed automatically"
									+ CCharacters.CRLF;
  }
  /**
   * True, with ListboxModified called, only when obj is non-null and the event came from the given
   * listbox, which must not be null.
   */
  protected boolean EnableOrDisable(Object obj, CListbox listbox, ItemEvent e) {
	boolean bEnabled = false;

	if (obj != null && listbox.equals(e.getItemSelectable())) {
	  ListboxModified();
	  bEnabled = true;
	}
	return bEnabled;
  }
  /**
   * No-op defaults that subclasses override as needed.
   */
  public void ListboxModified() {}
  public void AddControl(Object obj) {}
  public void SetDefaultButton(CButton button) {}
  public CButton GetDefaultButton() { return null; }
  public void ResetFocus() {}
  public void TakeAction(Object obj) {}

  public boolean HandleMenuItem(AWTEvent e, MenuItem menuItem) {
	// Reports the show/hide item as handled even when there is no help area yet.
	boolean bMenuItem = ((miShowHideHelp != null) && (menuItem == miShowHideHelp));

	if (bMenuItem && taHelp != null) {
	  // A Show label means show the area and relabel it Hide; any other label hides the area.
	  if (menuItem.getLabel().equals(SHOW_HELP)) {
		// toggle menu item and help window visible state
		menuItem.setLabel(HIDE_HELP);
		taHelp.setVisible(true);
	  }
	  else {
		menuItem.setLabel(SHOW_HELP);
		taHelp.setVisible(false);
	  }
	}
	return bMenuItem;
  }
  /**
   * Base frames leave selection events unhandled.
   */
  public boolean Select(ItemEvent e) {
	return false;
  }
  public boolean Deselect(ItemEvent e) {
	return false;
  }
  /**
   * Nothing to release at this level, so cleanup always succeeds.
   */
  public boolean CleanUp() {
	return true;
  }
}
