/*
 * Builds an administrator's window onto a chat server. It shows a multi-select list of groups and
 * a single-select list of users, and a CAdminWaitingListThread refreshes both periodically. The
 * thread calls back GetConversationList and GetUserList, which fill the listboxes through the base
 * GetList. Menu clicks arrive in HandleCustomMenuItem, which turns the thread's list flags on or
 * off through the Start and Stop methods; these also relabel the matching menu item. The frame
 * registers itself as the main frame when constructed with bMainFrame true, and
 * DeinitWaitingListThread clears that registration.
 */
package chat;

import jaldelin.CAppletDialog;
import jaldelin.CListbox;
import jaldelin.CMisc;

import java.awt.AWTEvent;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ItemEvent;

import ralsania.CCharacters;

//	A frame to monitor what is going on in a chat server
public class CAdminClientFrame extends CClientFrame
{
	/**
	 * Delegates with location 1, as the main frame.
	 */
	public CAdminClientFrame(String strName,
							CAppletDialog applet)
	{
		this(strName,
			 applet,
			 1);
	}

	/**
	 * Delegates with bMainFrame true, so the new frame becomes the main frame.
	 */
	public CAdminClientFrame(String strName,
							CAppletDialog applet,
							int nLocation)
	{
		this(strName,
			 applet,
			 nLocation,
			 true);
	}

	public CAdminClientFrame(String strName,
							CAppletDialog applet,
							int nLocation,
							boolean bMainFrame)
	{
		super(strName,
			  applet,
			  nLocation,
			  450,
			  300);

		// The listbox field initializer has already run here, because field initializers run as
		// soon as super returns. The group list takes ID base+1 and this list takes base+2, so the
		// two lists keep distinct IDs.
		listboxUsers = new CListbox(GetBaseListboxID() + 2,
									"User list",
									this,
									GetUserListboxRowSize(),
									false);	//fMultipleSelect=
//									false because only one clicked-on user can
//									be selected

		if (bMainFrame)
		{
//	The main frame just started
			CClientFrame.SetMainFrame(this);
		}

		// strDisable and strEnable are static, so every admin frame shares the text built from the
		// group type of the first frame constructed.
		if (strDisable == null)
		{
//	init these strings only once
			strDisable = "Disable " + GetGroupType() + " List";
			strEnable = "Enable " + GetGroupType() + " List";
		}
	}

	protected CListbox GetUserListbox()
	{
		return listboxUsers;
	}

	/**
	 * Called from the initializer of the listbox field. Multiple selection lets several groups be
	 * monitored at once.
	 */
	protected CListbox CreateGroupListbox()
	{	
		return new CListbox(GetBaseListboxID() + 1,
							GetGroupType() + " list",
							this,
							GetWaitingListboxRowSize(),
							true);	//fMultipleSelect=true because many
//					server conversations may be monitored at a time
	}

	/**
	 * wlt must be assigned before StartUserList, which does nothing while wlt is null; this way
	 * user list updating is on as soon as the thread exists.
	 */
	protected CWaitingListThread NewWaitingListThread()
	{
		wlt = new CAdminWaitingListThread(this);

		StartUserList();

		return wlt;
	}

	protected boolean CreateCustomMenuItems(MenuBar meb)
	{
		// Stays false, and the menu bar is left untouched, unless every menu item was created.
		boolean fOK = false;
		
		Menu men = new Menu(GetServerString());
		MenuItem meChgPwd = CreateChangePasswordMenuItem();
		miConversationList=CMisc.CreateMenuItem(strDisable,this);
		miConvUsers=CMisc.CreateMenuItem("Monitor Selected " +GetGroupType()+"s",this);
		miUserList = CreateUserListMenuItem();
		miTerminate = CMisc.CreateMenuItem("Terminate " + GetServerString(),
									this,
									't');

		if ((meChgPwd != null) &&
			(miTerminate != null) &&
			(miConversationList != null)&&
			(miConvUsers != null)&& 
			(miUserList != null))
		{
			men.add(miConversationList);
			men.add(miConvUsers);
			// The Monitor item starts disabled; EnableOrDisable and ListboxModified enable it once
			// groups are selected.
			miConvUsers.setEnabled(false);
			men.add(miUserList);
			men.add(meChgPwd);
			men.add(miTerminate);

			meb.add(men);
	
			fOK = true;
		}
	
		return fOK;
	}

	/**
	 * Starts with the Disable label because NewWaitingListThread turns the user list on.
	 */
	protected MenuItem CreateUserListMenuItem()
	{
		return CMisc.CreateMenuItem(strDisableUserList,
									this);
	}
	
	/**
	 * Lets a subclass substitute its own user list item; returns the item it stored.
	 */
	protected MenuItem SetUserListMenuItem(MenuItem mi)
	{
		return miUserList = mi;
	}

	protected String GetAboutIndentation()
	{
		return "   ";
	}

	protected String GetDisableHelpText()
	{
		return "Should select this if you do not need to monitor the Waiting List";
	}

	protected String GetEnableHelpText()
	{
		return "Should select this only if you need to monitor the Waiting List";
	}

	protected String GetDisconnectHelpText()
	{
		return "Terminates the monitoring of any " + GetGroupType() + "s";
	}

	public String GetClientAppType()
	{
		return CChatMisc.ADMIN;
	}

	/**
	 * Help text is joined with CRLF breaks and nested with 4, 8 and 12 spaces. The user list and
	 * password sections come from overridable methods, so subclasses can change them.
	 */
	protected String GetCustomMenuHelpText()
	{
		return CCharacters.CRLF +"    " +GetServerString() + " Menu:" +CCharacters.CRLF+ 
		"        " + "Disable " + GetGroupType() + " List menu item:" + CCharacters.CRLF + 
		"            Keeps " +GetGroupType()+ " List from being updated periodically" + CCharacters.CRLF +
		"            Decreases the load on the " + GetServerString() + CCharacters.CRLF + 
		"            Should select this if you do not need to monitor the " +GetGroupType()+ " List" + CCharacters.CRLF + 
		"            Causes 'Enable " +GetGroupType()+ " List' to appear for this menu item" + CCharacters.CRLF + 
 
		"        " + "Enable " + GetGroupType() + " List menu item:" + CCharacters.CRLF +
		"            Has "+GetGroupType()+" List automatically updated periodically" + CCharacters.CRLF +
		"            Increases the load on the " + GetServerString() + CCharacters.CRLF +
		"            Should select this only if you need to monitor the " +GetGroupType()+ " List" + CCharacters.CRLF + 
		"            Causes 'Disable " +GetGroupType()+ " List' to appear for this menu item" + CCharacters.CRLF +
	 
		 

 
		"        " + "Monitor Selected " + GetGroupType() + "s menu item:" + CCharacters.CRLF +

		"            Is enabled whenever one or more " + GetGroupType() + "s are selected in the " + GetGroupType() + " List" + CCharacters.CRLF + 

		"            When selected, pops up a frame for each selected " + GetGroupType() + " with a list of the clients in the " +
			GetGroupType() + CCharacters.CRLF + 

		"            Will only pop up one frame for a given " + GetGroupType() + CCharacters.CRLF +

		"            Should select this only if you need to monitor the clients in one or more " + GetGroupType() + "s" + CCharacters.CRLF +
		GetUserListMenuHelpText() +
		GetChangePasswordMenuHelpText() +
		"        " + "Terminate " + GetServerString() + ":" + CCharacters.CRLF + 

		"            Has a message sent to all of the clients warning them that the " +
			GetServerString() + " will terminate" + CCharacters.CRLF + 

		"            The " + GetServerString() + " terminates and the admin login dialog appears either when all clients terminate or after a period of time" + CCharacters.CRLF;
	}

	/**
	 * The two recommendation lines come from GetDisableUserListHelpText and
	 * GetEnableUserListHelpText, so they can be replaced without rewriting the section.
	 */
	protected String GetUserListMenuHelpText()
	{
		return "        Disable User List menu item:" + CCharacters.CRLF +

		"            Keeps User List from being updated periodically" + CCharacters.CRLF +

		"            Decreases the load on the " + GetServerString() + CCharacters.CRLF +

		GetDisableUserListHelpText() + 

		"            Causes 'Enable User List' to appear for this menu item" + CCharacters.CRLF +

		"        Enable User List menu item:" + CCharacters.CRLF +

		"            Has User List automatically updated periodically" + CCharacters.CRLF +

		"            Increases the load on the " + GetServerString() + CCharacters.CRLF +

		GetEnableUserListHelpText() +

		"            Causes 'Disable User List' to appear for this menu item" + CCharacters.CRLF;	 
	}
 
	protected String GetDisableUserListHelpText()
	{		
		return "            Should select this if you do not need to " +
			"monitor the User List" + CCharacters.CRLF;
	} 

	protected String GetEnableUserListHelpText()
	{
		return "            Should select this if you need to monitor " +
			"the User List" + CCharacters.CRLF;	 
	} 

	/**
	 * Adds the descriptions of both listboxes after the base help text.
	 */
	protected String GetOtherHelpText()
	{		
		return super.GetOtherHelpText() +

		"    " + GetGroupType() + " List Listbox:" + CCharacters.CRLF +

		"        Has the list of the " + GetGroupType() + "s currently in progress on the " + GetServerString() + CCharacters.CRLF + 

		"        One or more of them may be selected to be monitored (see the Monitor Selected " + GetGroupType() + "s menu item above)" + CCharacters.CRLF +

		"        It is automatically updated unless it has been disabled (see the Disable/Enable " + GetGroupType() + 
												" List menu items above)" + CCharacters.CRLF +
		GetUserListHelpText();
	}

	protected String GetUserListHelpText()
	{		
		return "    User List Listbox:" + CCharacters.CRLF +

		"        Has the list of clients currently logged into the " + GetServerString() + CCharacters.CRLF + 

		"        It is automatically updated unless it has been disabled (see the Disable/Enable User List menu items above)" + CCharacters.CRLF;
	}
 
	/**
	 * Both overloads make admin login dialogs in place of the base class's dialogs.
	 */
	protected CClientLoginDialog NewClientLoginDialog()
	{
		return new CAdminClientLoginDialog();
	}

	protected CClientLoginDialog NewClientLoginDialog(String strAddress,
													  String strPort)
	{
		return new CAdminClientLoginDialog(strAddress,
										   strPort);
	}

	public String GetNegativeLoginResponse(String strLoginDialog)
	{
		return "Invalid password sent to " + GetServerString();
	}

	protected boolean SetSharePort()
	{
		return false;
	}

	/**
	 * Adds the user list to whatever lists the base class starts.
	 */
	protected void StartLists()
	{
		super.StartLists();
		StartUserList();
	}

	protected void StopLists()
	{
		super.StopLists();
		StopUserList();
	}

//	start the method to get the chat conversation list
	protected boolean StartConversationList()
	{
		boolean fStarted = super.StartConversationList();
		
		if (fStarted)
		{
			// While the list runs, the item reads Disable, so the next click stops it.
			miConversationList.setLabel(strDisable);
		}

		return fStarted;
	}

//	stop the method to get the chat conversation list
	protected boolean StopConversationList()
	{
		boolean fStopped = super.StopConversationList();

		if (wlt != null)
		{
			// Relabels the item to Enable so the next click restarts the list.
			miConversationList.setLabel(strEnable);
		}

		return fStopped;
	}

//	start the method to get the users currently connected to the admin server
	protected boolean StartUserList()
	{
		boolean fStarted = false;
		
		// Before the thread exists, no label changes and false is returned.
		if (wlt != null)
		{
			SetUserListLabel(false);
	
			wlt.StartUserList();
	
			fStarted = true;
		}

		return fStarted;
	}

//	stop the method to get the users currently connected to the server
	protected boolean StopUserList()
	{
		boolean fStopped = false;
		
		if (wlt != null)
		{
			SetUserListLabel(true);

			wlt.StopUserList();

			fStopped = true;
		}

		return fStopped;
	}

	protected void SetUserListLabel(boolean fEnable)
	{
		// The label names the action the next click will perform: Enable when updating is stopped,
		// Disable when it runs.
		miUserList.setLabel(fEnable ? strEnableUserList : strDisableUserList);
	}

//	user is selecting something
	public boolean Select(ItemEvent thel)
	{
		// Selecting and deselecting both recompute whether the Monitor item is enabled.
		return EnableOrDisable(thel);
	}

	public boolean Deselect(ItemEvent thel)
	{
		return EnableOrDisable(thel);
	}

	protected boolean EnableOrDisable(ItemEvent thel)
	{
		// Hands the Monitor item and the group listbox to the base overload.
		return EnableOrDisable(miConvUsers,listbox,thel);
	}

//	the group list has been modified
	public void ListboxModified()
	{
		// miConvUsers stays null until CreateCustomMenuItems runs, so a refresh that comes earlier
		// skips this step.
		if (miConvUsers != null)
		{
			miConvUsers.setEnabled(CMisc.EnableObject(listbox));
		}
	}

//	handle menu item event
	protected synchronized boolean HandleCustomMenuItem(AWTEvent ae,
														MenuItem mi)
	{
		// Returns false for menu items this frame did not create, so the caller can handle them.
		boolean fItemHandled = true;
		
		if (mi == miConversationList)
		{
			HandleConversationList();
		}
		else if (mi == miConvUsers)
		{
//	start frames to monitor these conversations
				HandleConversationFrames(listbox);
		}
		else if (mi == miUserList)
		{
			HandleUserList();
		}
		else if (mi == miTerminate)
		{
			SendTerminateCommand();
		}
		else
		{
			fItemHandled = false;
		}

		return fItemHandled;
	}

//	handle the menu item to start/stop getting the conversation list
	private boolean HandleConversationList()
	{
		boolean fOK = false;
		
		if (wlt != null)
		{
			// The toggle follows the thread's current state rather than the menu label.
			if (wlt.IsConv())
			{
//	STOP the process
				fOK = StopConversationList();
			}
			else
			{
//	START the process again
				fOK = StartConversationList();
			}
		}

		return fOK;
	}

//	handle the menu item to start/stop getting the user list
	protected boolean HandleUserList()
	{
		boolean fOK = false;
		
		if (wlt != null)
		{
			if (wlt.IsUserList())
			{
//	STOP the process
				fOK = StopUserList();
			}
			else
			{
//	START the process again
				fOK = StartUserList();
			}
		}

		return fOK;
	}

//	get a list of conversations currently in progress
	public void GetConversationList()
	{
		// The order matters: fill the group list first, then refresh the Monitor item from the new
		// contents, then fetch the users of the monitored groups.
		GetList(CChatMisc.GET_CONVERSATION_LIST,
				listbox,
				GetGroupType());

		ListboxModified();

	//	get the users in the conversations to be monitored
		GetListsOfUsers();
	}

//	check whether already have a frame open with this name
	protected CConvFrame ConvFrameExists(String strConv)
	{
		// If a frame for this group is already open, it is raised instead of a new one being made,
		// so each group has at most one frame.
		CConvFrame cconvframe = super.ConvFrameExists(strConv);

		if (cconvframe != null)
		{
			cconvframe.toFront();
		}

		return cconvframe;
	}

//	create the conversation frame to monitor a certain conversation
	public CConvFrame CreateConvFrame(String strConv)
	{
		CConvFrame cconvframe = null;
		int nGroup = -1;
		String strConvStrip = strConv;
		
		// For "chat7 sales", nGroup is 5, so the frame is created for "chat7". A name that starts
		// with a space gives index 0 and is passed through unstripped.
		if ((nGroup = strConv.indexOf(' ')) > 0)
		{
//	get rid of the group name, which starts with a space
			strConvStrip = strConv.substring(0,nGroup);
		}		

	//	let the base class create the frame
		cconvframe = super.CreateConvFrame(strConvStrip);

		if (nGroup > 0)
		{
			// The substring starts at the space, so the title for the example ends ", Group
			// sales".
			cconvframe.setTitle(cconvframe.getTitle() + ", Group " + strConv.substring(nGroup));
		}

		return cconvframe;
	}

//	get a list of current users connected to this server
	public void GetUserList()
	{
		// The command comes from an overridable method, so a subclass can request a different
		// list.
		GetList(GetUserListCommand(),
				listboxUsers,
				"user");
	}	

	protected int GetUserListCommand()
	{
		return CChatMisc.GET_USER_LIST;
	}

//	send the command to terminate the server
	private boolean SendTerminateCommand()
	{
		if (miTerminate != null)
		{
			// Disables the item so this frame sends the terminate command only once.
			miTerminate.setEnabled(false);
		}

		return SendParameterlessCommand(CChatMisc.TERMINATE,
										"Terminating the " + GetServerString(),
										false);
	}

	protected void DeinitWaitingListThread()
	{
		super.DeinitWaitingListThread();

		// The frame stops being the main frame, and the group list is emptied.
		CClientFrame.SetMainFrame(null);

		if (listbox != null)
		{
			listbox.removeAll();
		}
	}	

	protected void ClearUserListbox()
	{
		if (listboxUsers != null)
		{
			listboxUsers.removeAll();
		}
	}

	private static String strDisable = null,
							strEnable = null;
	private MenuItem miTerminate,
				miConversationList,
				miConvUsers,
				miUserList;
	
	private CListbox listboxUsers;
	/**
	 * Field initializer; it runs after the base constructor and before the constructor body.
	 */
	private CListbox listbox = CreateGroupListbox();

	/**
	 * Kept with the admin type so the user list methods can be reached. It is null until
	 * NewWaitingListThread runs.
	 */
	private CAdminWaitingListThread wlt;

	private static final String strDisableUserList = "Disable User List";
	private static final String strEnableUserList = "Enable User List";
}
