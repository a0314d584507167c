package chat;

import jaldelin.CAppletDialog;
import jaldelin.CButton;
import jaldelin.CListbox;
import jaldelin.CMisc;

import java.awt.AWTEvent;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ItemEvent;
import java.util.Vector;

import ralsania.CCharacters;

import dalvovex.CSocket;

/**
 * Client frame for chat: keeps the waiting list listbox, the initiate button and the Waiting List
 * menu, and sends conversation commands over the command socket.
 */
public class CChatClientFrame extends CClientFrame {
  private MenuItem miAdd,				// Add to waiting list menu item
				   miRemove,			// Remove from waiting list menu item
				   miRefresh;			// Refresh waiting list menu item

  private String strCaption,
				 strName;				// Client login name

  private CButton buttonInitConv;		// Button to initialize conversation
  private CListbox listbox;				// Waiting list listbox

  private CSocket socket;					// This socket

  /**
   * Set by setEnabled; while false, HandleMenuItem ignores every menu item and the initiate button
   * stays disabled.
   */
  private boolean bEnabled = true;		// overrides this frame's own enable

  /**
   * Reused by every SendText call, so its two slots are overwritten each time: conversation first,
   * then text.
   */
  private String[] strParams = new String[2];		// Used when sending text

  public CChatClientFrame(String strCaption, CAppletDialog dialog) {
	this(strCaption, dialog, CChatMisc.DEFAULT_FRAME_WIDTH, CChatMisc.DEFAULT_FRAME_HEIGHT);
  }
  public CChatClientFrame(String strCaption, CAppletDialog dialog, int nWidth, int nHeight) {
	// The third argument is passed as 0 here.
	super(strCaption, dialog, 0, nWidth, nHeight);
	this.strCaption = strCaption;

	// Must run before CreateInitButton, because the button's enabled state is computed from this
	// listbox.
	listbox = GetWaitingListbox();

	// Paired with DecFrameCount in CleanUp; a frame that never reaches CleanUp stays counted.
	CFileShareFrame.IncFrameCount(this);

	// The button starts disabled; EnableButton(false) never asks the listbox.
	if ((buttonInitConv = CreateInitButton()) != null)
	  EnableButton(false);
  }
  // This method can be overridden. Additional buttons can be added, as well
  protected CButton CreateInitButton() {
	return new CButton(100, "Initiate " + GetGroupType(), this);
  }
  protected int InitUnsolicitedSocket() 
  {	boolean bOpened;

	// The command socket is stored only when the open succeeds; until then socket stays null for
	// SendNParameterCommand.
	bOpened = OpenUnsolicitedSocket();
	if (bOpened)
	  socket = GetCommandSocket();
	// Returns 1 when opened and 0 when not.
	return bOpened ? 1 : 0;
  }
  // This method can be overridden, additional menu items can be added.
  // Returns whether or not anything was added
  protected boolean CreateCustomMenuItems(MenuBar menuBar) {
	return CreateWaitingListMenuItems(menuBar);
  }
  /**
   * The Waiting List menu is added to the bar only when all three items were created; otherwise
   * the bar is left unchanged and false is returned.
   */
  protected boolean CreateWaitingListMenuItems(MenuBar menuBar) {
	boolean bSuccess = false;
	Menu mWaitingList;

	mWaitingList = new Menu("Waiting List");

	miAdd = CMisc.CreateMenuItem("Add To Waiting List", this, 'a');
	miRemove = CMisc.CreateMenuItem("Remove From Waiting List", this);
	miRefresh = CMisc.CreateMenuItem("Refresh Waiting List", this, 'r');
	if (miAdd != null && miRemove != null && miRefresh != null) {
	  mWaitingList.add(miAdd);
	  mWaitingList.add(miRemove);
	  mWaitingList.add(miRefresh);
	  menuBar.add(mWaitingList);
	  bSuccess = true;
	}
	return bSuccess;
  }

  protected String GetCustomMenuHelpText() {
	// Reads miRefresh's label, so it must only be called after CreateWaitingListMenuItems has
	// created the items.
	return CCharacters.CRLF + "    Waiting List Menu:"
											+ CCharacters.CRLF
											+ "        Add to Waiting List menu item:"
											+ CCharacters.CRLF
											+ "            Adds you to the Waiting List so you can be asked to start or join a "
											+ this.GetGroupType()
											+ CCharacters.CRLF
											+ "            Selecting this disables this menu item"
											+ CCharacters.CRLF
											+ "            Being removed from the Waiting List enables this menu item which allows you to participate in more than one "
											+ this.GetGroupType()
											+ CCharacters.CRLF
											+ "        Remove from Waiting List menu item:"
											+ CCharacters.CRLF
											+ "            Removes you from the Waiting List so you cannot be asked to start or join a "
											+ this.GetGroupType()
											+ CCharacters.CRLF
											+ "            Selecting this disables this menu item"
											+ CCharacters.CRLF
											+ "            Being added to the Waiting List enables this menu item"
											+ CCharacters.CRLF
											+ "        "
											+ miRefresh.getLabel()
											+ " menu item:"
											+ CCharacters.CRLF
											+ "            Causes the Waiting List to be refreshed immediately"
											+ CCharacters.CRLF
											+ "            Can use this menu item to refresh the Waiting List if it has been disabled (see the Disable Waiting List menu item above)"
											+ CCharacters.CRLF;
  }
  protected String GetOtherHelpText() {
	return super.GetOtherHelpText()
						+ "    Initiate "
						+ this.GetGroupType()
						+ " Button:"
						+ CCharacters.CRLF
						+ GetInitiateButtonText();
  }

  protected String GetInitiateButtonText() {
	return "        Is enabled when one or more clients are selected in the Waiting List Listbox"
						+ CCharacters.CRLF
						+ "        Pressing it causes a "
						+ this.GetGroupType()
						+ " to attempt to be initiated with the clients selected in the Waiting List Listbox"
						+ CCharacters.CRLF
						+ "        If you have added yourself to the Waiting List and you are the only one selected, then you have a "
						+ this.GetGroupType()
					    + " with yourself"
						+ CCharacters.CRLF
						+ "        If there is more than one client selected in the Waiting List Listbox, then selecting yourself is ignored"
						+ CCharacters.CRLF;
  }

  protected CClientLoginDialog NewClientLoginDialog() {
	return new CChatClientLoginDialog();
  }
  protected CClientLoginDialog NewClientLoginDialog(String strHost, String strPort) {
	return new CChatClientLoginDialog(strHost, strPort);
  }

  public String GetPositiveLoginResponse(String strName) 
  {
	// The caption is kept apart so that CloseSocket can restore the title without the user name.
	setTitle(strCaption + " - " + strName);
	this.strName = strName;

	// A fresh login starts off the waiting list, so there is nothing yet to remove.
	if (miRemove != null)
	  miRemove.setEnabled(false);
	return super.GetPositiveLoginResponse(strName);
  }
  public static String GetNegativeLoginResponse(String strUserName, String strServer) {
	return CClientFrame.GetNegativeLoginResponse(strUserName, strServer);
  }
  public void TakeAction(Object obj) {
	// Both the button and a listbox action (such as a double click) start a conversation; the
	// listbox path only runs while the button is enabled. That second test reads buttonInitConv
	// without a null check.
	if (buttonInitConv != null && obj.equals(buttonInitConv) ||
		obj.equals(listbox) && buttonInitConv.isEnabled())
	  InitiateConversation();
  }
  // Only the enabled state and the initiate button are changed here;
  // the frame itself stays enabled
  public void setEnabled(boolean bEnabled) {
	this.bEnabled = bEnabled;

	EnableButton(bEnabled);
  }
  public void SuperSetEnabled(boolean bEnabled) {
 	super.setEnabled(bEnabled);
  }
  private void InitiateConversation() {
	// Command 6 carries the selected user names as its parameters.
	ConversationFunction(6, listbox.getSelectedItems(), "initialize");
  }
  // This gets called from the conversation frame
  public void JoinConversation(CChatConvFrame frame) {
	String[] astrParams, astrSelections;
	int i, j;

	// The frame is disabled while the join request is sent and re-enabled afterwards.
	frame.setEnabled(false);

	astrSelections = frame.GetWaitingListbox().getSelectedItems();

	i = 0;
	// Layout is the conversation ID first, then the selected user IDs. For example, 2 selections
	// give 3 parameters: [conv, user1, user2].
	astrParams = new String[astrSelections.length + 1];
	astrParams[i++] = frame.GetConv();		// Conversation ID

	j = astrParams.length;
	for ( ; i < j; i++)
	  astrParams[i] = astrSelections[i - 1];			// UserIDs

	ConversationFunction(11, astrParams, "join");

	frame.setEnabled(true);
  }
  // Helper method
  private void ConversationFunction(int nCommand, String[] astrParams, String strAction) {
	SendNParameterCommand(nCommand, astrParams,
						 strAction + " " + this.GetGroupType());
  }
  // This overriden method will create a derived conversation
  // window (since this is a derived client frame class)
  public CConvFrame CreateConvFrame(String[] astrParams) { 
 	// The frame is created from astrParams[0], the conversation ID; the remaining entries are user
 	// names.
 	CChatConvFrame frame;

    frame = CreateChatConvFrame(strName, astrParams[0]);
	if (frame != null) {
	  // Re-enable adding to the waiting list and disable removing and the initiate button
	  HandleRemoveAction();

	  AddConvFrame(frame);

	  // Add users to conversation listbox
	  AddToConv(frame, astrParams);
	}
	return frame;
  }
  // Can be overriden to create a user defined chat convframe
  // based upon a derived class
  protected CChatConvFrame CreateChatConvFrame(String strName, String strConv) {
	return new CChatConvFrame(strName, strConv, this);
  }
  public void GetConversationList() {
	GetListsOfUsers();
  }

  public void SendText(String strConv, String strText) {
	strParams[0] = strConv;
	strParams[1] = strText;
	  SendNParameterCommand(CChatMisc.SEND_TEXT,
						   strParams,
						   "send text");
  }
  public void JoinConversation(String[] astrParams) {
	CConvFrame frame;

	// Only an open frame for this conversation is updated; a join for an unknown conversation is
	// ignored.
	frame = ConvFrameExists(astrParams[0]);
	if (frame != null) {
	// Add users to conversation listbox
	AddToConv(frame, astrParams);
	}
  }
  // Helper method.
  private void AddToConv(CConvFrame frame, String[] astrParams) {
	CListbox listbox;
	int i, nLen;

	listbox = frame.GetListbox();
	if (listbox != null) {
	  // Starts at 1 because index 0 holds the conversation ID.
	  for (i = 1, nLen = astrParams.length; i < nLen; i++)
		// Add users to the listbox. This method can be overriden to perform
		// additional functionality
		AddToConv(listbox, astrParams[i]);
	}
  }
  // This method is for adding users to the conversation listbox.
  // It can be overriden for custom processing
  protected void AddToConv(CListbox listbox, String strName) {
	// The -1 is passed through to addItem unchanged.
	listbox.addItem(strName, -1);
  }
  // Returns the code read from the socket, or -2 if the command could not be sent
  protected int SendNParameterCommand(int nCommand, String[] astrParams, String strAction) {
	int nHandlerReturnCode = -2;

	SetBusy(true);
	SuperSetEnabled(false);

	if (CChatMisc.SendNParameterCommand(socket, nCommand, astrParams)) 
	{
	  // The reply is an integer code read with a length of 5, then the response terminator. A
	  // negative code, or a missing terminator, is reported as unable to receive, and the negative
	  // code is still returned.
	  if ((nHandlerReturnCode = socket.ReadIntString(5)) < 0 ||
		  socket.ReadString(CChatMisc.RESPONSE_TERMINATOR.length()) == null)
		WriteUnableToReceive(socket, strAction);
	}
	else
	  WriteUnableToTalk(socket);
	SuperSetEnabled(true);
	SetBusy(false);

	return nHandlerReturnCode;
  }
  public boolean Select(ItemEvent e) {
	return EnableOrDisable(e);
  }
  public boolean Deselect(ItemEvent e) {
	return EnableOrDisable(e);
  }
  protected boolean EnableOrDisable(ItemEvent e) {
	return EnableOrDisable(buttonInitConv, listbox, e);
  }
  public void ListboxModified() {
	Vector vector;

	EnableButton(bEnabled);
	
	if ((vector = GetConvFrameVector()) != null) {
	  try {
		// Walks the vector until elementAt throws at the end, which is how the loop stops. Any
		// other exception still escapes.
		for (int i = 0; ; i++)
		  ((CConvFrame) vector.elementAt(i)).ListboxModified();
	  }
	   catch (ArrayIndexOutOfBoundsException e) {}
	}
  }
  private void EnableButton(boolean bEnable) {
	if (buttonInitConv != null)
	  buttonInitConv.setEnabled(bEnable ? EnableButton() : false);
  }
  // One method that will determine if the button should be enabled.
  // It can be overriden for additional functionality
  protected boolean EnableButton() {
	return CMisc.EnableObject(listbox);
  }
  public boolean HandleMenuItem(AWTEvent e, MenuItem menuItem) {
	// all menu processing is disabled when the enabled state is false
	return bEnabled ? super.HandleMenuItem(e, menuItem) : false;
  }
  protected synchronized boolean HandleCustomMenuItem(AWTEvent e, MenuItem menuItem) {
	boolean bMenuItem = true;

	if (menuItem == miAdd)
	  AddToWaitingList();
	else if (menuItem == miRemove)
	  RemoveFromWaitingList();
	else if (menuItem == miRefresh) {
	  // Clears the busy state first, so a refresh can be started even while another request is
	  // marked busy.
	  SetBusy(false);
	  GetWaitingList();
	}
	else
	  bMenuItem = false;
	return bMenuItem;
  }
  private void AddToWaitingList() {
	// Does nothing before login, since strName is set only by GetPositiveLoginResponse.
	if (strName != null) {
	  SendLoginCommand(strName, false);
	  // Queues a refresh so the list shows this user without waiting for the automatic refresh.
	  PostActionEvent(miRefresh);
	  EnableAddToWaitingList(false);
	  miRemove.setEnabled(true);
	}
  }
  // Add to waiting list logic can be overriden
  protected void EnableAddToWaitingList(boolean bEnable) {
	miAdd.setEnabled(bEnable);
  }
  // Note: user can only remove him or herself
  private void RemoveFromWaitingList() {
	if (strName != null) {
	  // Command 4 with the user's own name, so only the user itself can be removed. The 1, the
	  // label, both messages and false are passed through unchanged.
	  SendOneParameterCommand(CChatMisc.REMOVE_FROM_WAITING_LIST,
							  strName,
							  1,
							  "Remove",
							  "The name "
											+ strName
											+ " was not removed from the waiting list",
							  "The name "
											+ strName
											+ " was successfully removed from the waiting list",
							  false);
	  PostActionEvent(miRefresh);
	  HandleRemoveAction();
	}
  }
  private void HandleRemoveAction() {
	EnableAddToWaitingList(true);
	miRemove.setEnabled(false);
	EnableButton(false);
  }
  // Removes the named client from a conversation
  public void RemoveFromConversation(String strName, String strConv) {
	// Only the conversation ID is sent; strName appears only in the result messages.
	SendOneParameterCommand(CChatMisc.REMOVE_FROM_CONVERSATION,
						strConv,
						1,
						"RemoveFromConversation",
						"The name "
										+ strName
										+ " was not removed from "
										+ this.GetGroupType()
										+ " "
										+ strConv,
						"The name "
										+ strName
										+ " was successfully removed from "
										+ this.GetGroupType()
										+ " "
										+ strConv,
						false);
  }
  protected void HandleListbox(String strCommand, CListbox listbox) {
	Vector vector;

	super.HandleListbox(strCommand, listbox);

	// changes to the waiting list are passed on to every conversation frame
	if (listbox.equals(this.listbox)) {
	if ((vector = GetConvFrameVector()) != null) {
	  try {
		for (int i = 0; ; i++)
		  super.HandleListbox(strCommand, 
							  ((CConvFrame) vector.elementAt(i)).GetWaitingListbox());
	  }
	   catch (ArrayIndexOutOfBoundsException e) {}
	}
	}
  }
  public boolean ReceivedText(String strName, String strConv, String strText) {
	CChatConvFrame frame;

	SuperSetEnabled(false);

	// The cast assumes every registered conversation frame is a CChatConvFrame, which
	// CreateConvFrame ensures.
	frame = (CChatConvFrame) ConvFrameExists(strConv);
	if (frame != null) {
	  frame.setEnabled(false);
	    frame.ReceivedText(strName, strText);
	  frame.setEnabled(true);
	}

	SuperSetEnabled(true);

	// True when a frame for the conversation existed and received the text.
	return !(frame == null);
  }
  // Removes a name from the listbox of the given conversation frame
  public void RemoveNameFromConversation(String strName, String strConv) {
	CConvFrame frame;
	CListbox listbox;
	
	frame = ConvFrameExists(strConv);
	if (frame != null) {
	  listbox = frame.GetListbox();
	  if (listbox != null)
		listbox.remove(strName);
	}
  }
  public boolean CloseSocket() {
	setTitle(strCaption);
	return super.CloseSocket();
  }

  public boolean CleanUp() {
	CFileShareFrame.DecFrameCount(this);

	return super.CleanUp();
  }
}
