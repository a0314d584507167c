/*
 * The client window of the chat application adds a group list, Create Group and Join Group
 * buttons, and group menu items to the base chat client frame. The group list and buttons take
 * their IDs as offsets from the init button's ID, so that button must be created before they are.
 * Pressing Create or Join, or activating a list item while Join is enabled, sends a create/join
 * command to the server. A positive reply opens a conversation frame for the group and then posts
 * a refresh of the group list. A menu item whose label flips between Disable and Enable turns
 * periodic group list updates on and off, and closing behaves differently when running standalone.
 */
package chat;

import jaldelin.CAppletDialog;
import jaldelin.CButton;
import jaldelin.CListbox;
import jaldelin.CMessageBox;
import jaldelin.CMisc;

import java.awt.AWTEvent;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.util.Vector;

import ralsania.CCharacters;

public class CChatAppClientFrame extends CChatClientFrame
{
	private CButton buttonCreateGroup;
	private CButton buttonJoinGroup;
	private CListbox listbox;
	/**
	 * ID of the init button; the group list, Create and Join use it plus 1, 2 and 3, so an init ID
	 * of 100 gives 101, 102 and 103. It has no initializer, so a value set by CreateInitButton
	 * during the base constructor is not reset after super returns.
	 */
	private int nBaseID;
	private MenuItem miGroupList;
	private MenuItem miFileShare;
	private MenuItem miRefresh;
	private CWaitingListThread wlt;
	/**
	 * Guard in TakeAction: an action that arrives while another is still being handled is dropped
	 * rather than handled twice.
	 */
	private boolean bTakingAction = false;
	private static final String strDisable = "Disable Group List";
	private static final String strEnable = "Enable Group List";
	
    public CChatAppClientFrame (String strServer, CAppletDialog dlgApplet)
	{
		super (strServer, dlgApplet, 600, 350);
		
		// Built after super returns, so nBaseID already holds the init button's ID.
		this.listbox = CreateGroupListbox ();
		CreateJoinCreateButtons ();
		
		// Registers this as the main frame; CleanUp clears the registration.
		CClientFrame.SetMainFrame (this);
	}

	protected CListbox CreateGroupListbox ()
	{
		return new CListbox (nBaseID + 1, "Group list", 
				this, GetWaitingListboxRowSize (), false);
	}
	
	protected CButton CreateInitButton ()
	{
		CButton button = super.CreateInitButton ();
		this.nBaseID = button.GetID ();
		
		return button;
	}

	private void CreateJoinCreateButtons ()
	{
		Panel panel = new Panel ();
		if (panel != null)
		{
			// Two rows and one column with 10-pixel gaps put Create above Join.
			panel.setLayout (new GridLayout (2, 1, 10, 10));
			
			if ((this.buttonCreateGroup = CreateGroupButton ()) != null)
				panel.add (this.buttonCreateGroup);
			
			if ((this.buttonJoinGroup = JoinGroupButton ()) != null)
			{
				panel.add (this.buttonJoinGroup);
				// Join starts disabled because passing false disables it whatever the selection
				// is.
				EnableJoinButton (false);
			}
			
			add (panel);
		}
	}

	protected CButton CreateGroupButton ()
	{
		return new CButton (this.nBaseID + 2, "Create Group", this);
	}
	
	protected CButton JoinGroupButton ()
	{
		return new CButton (this.nBaseID + 3, "Join Group", this);
	}
	
	protected void StartLists ()
	{
		// The waiting-list thread is fetched only once. StartGroupList and StopGroupList relabel
		// the menu item only while it is non-null.
		if (this.wlt == null)
			this.wlt = GetWaitingListThread ();
		
		super.StartLists ();
		StartGroupList ();
	}
	
	protected void StopLists ()
	{
		super.StopLists ();
		StopGroupList ();
	}
	
	protected boolean StartGroupList ()
	{
		boolean b = super.StartGroupList ();
		if (this.wlt != null)
			this.miGroupList.setLabel (strDisable);
		
		return b;
	}

	protected boolean StopGroupList ()
	{
		boolean b = super.StopGroupList ();
		if (this.wlt != null)
			this.miGroupList.setLabel (strEnable);
		
		return b;
	}
	
	/**
	 * Passing false always disables the button; passing true enables it only if the selection
	 * check below passes.
	 */
	private void EnableJoinButton (boolean bEnable)
	{
		if (this.buttonJoinGroup != null)
			this.buttonJoinGroup.setEnabled (bEnable ? EnableJoinButton () : false);
	}
	
	/**
	 * Returns true only when a group is selected and no open group conversation frame has that
	 * name. The loop has no bound and ends either on a match or when elementAt runs past the end
	 * and throws. For example, with frames for "a" and "b" and "c" selected, indexes 0 and 1 are
	 * checked, index 2 throws, and the result stays true.
	 */
	private boolean EnableJoinButton ()
	{
		boolean bEnable = false;
		String strItem = this.listbox.getSelectedItem ();
		
		if (strItem != null)
		{
			Vector vectorAppConvFrames = GetConvFrameVector ();
			
			bEnable = true;
			if (vectorAppConvFrames != null)
				try
				{
					for (int i = 0; bEnable; i++)
						if (vectorAppConvFrames.elementAt (i) instanceof CChatAppConvFrame
							 && ((CChatAppConvFrame)vectorAppConvFrames.elementAt (i)).GetGroupName ().equals (strItem))
							bEnable = false;
				}
				catch (ArrayIndexOutOfBoundsException e)
				{}
		}
		
		return bEnable;
	}
	
	protected boolean CreateWaitingListMenuItems (MenuBar menubar)
	{
		boolean b = super.CreateWaitingListMenuItems (menubar);
		
		if (b)
		{
			// Adds Refresh Group List, with shortcut 'g', to the second menu and reports false if
			// the item could not be created.
			Menu menuWaitingList = menubar.getMenu (1);
			if ((this.miRefresh = CMisc.CreateMenuItem ("Refresh Group List", 
								this, 'g')) != null)
				menuWaitingList.add (this.miRefresh);
			else
				b = false;
		}
		
		return b;
	}

	protected boolean CreateCustomMenuItems (MenuBar menubar)
	{
		boolean b = false;
		// The first menu receives the File Share item and a separator, but only when standalone.
		// If the group list item cannot be created, the base items are never added and false is
		// returned.
		Menu menuGroup = menubar.getMenu (0);
		
		if (IsFileSharer ()
			&& (this.miFileShare = CFileShareFrame.CreateFileShareMenuItem (this)) != null)
		{
			menuGroup.add (this.miFileShare);
			menuGroup.add ("-");
		}
		
		// The label starts as Disable because the group list is started as running.
		if ((this.miGroupList = CMisc.CreateMenuItem (strDisable, this)) != null)
		{
			menuGroup.add (this.miGroupList);
			b = super.CreateCustomMenuItems (menubar);
		}
			
		return b;
	}

	protected MenuItem CreateCloseMenuItem ()
	{
		return CFileShareFrame.CreateCloseMenuItem (this);
	}
	
	protected String GetGroupMenuHelp ()
	{
		// File Share help is included only when that menu item was actually added.
		return (this.miFileShare != null ? CFileShareFrame.GetFileShareMenuHelp () : "")
				+ "        " + strDisable + " menu item:" + CCharacters.CRLF
				+ "            Keeps Group List from being updated periodically" 
				+ CCharacters.CRLF
				+ "            Decreases the load on the " + GetServerString () 
				+ CCharacters.CRLF
				+ "            Should select this if you are not looking for a group to join" 
				+ CCharacters.CRLF
				+ "            Causes '" + strEnable + "' to appear for this menu item" 
				+ CCharacters.CRLF
				+ "        " + strEnable + " menu item:" + CCharacters.CRLF
				+ "            Has Group List automatically updated periodically" 
				+ CCharacters.CRLF
				+ "            Increases the load on the " + GetServerString () 
				+ CCharacters.CRLF
				+ "            Should select this if you are looking for a group to join" 
				+ CCharacters.CRLF
				+ "            Causes '" + strDisable + "' to appear for this menu item" 
				+ CCharacters.CRLF;
	}
	
	protected String GetPostClientStuff ()
	{
		return " if there are not any File Share clients running";
	}
	
	protected String GetCustomMenuHelpText ()
	{
		return super.GetCustomMenuHelpText ()
				+ "        Refresh Group List:" + CCharacters.CRLF
				+ "            Causes the Group List to be refreshed immediately"
				+ CCharacters.CRLF
				+ "            Can use this menu item to refresh the Group List if it has been disabled (see the Disable Waiting List menu item above)"
				+ CCharacters.CRLF;
	}
	
	protected String GetInitiateButtonText ()
	{
		return super.GetInitiateButtonText ()
				+ GetGroupButtonText ();
	}
	
	protected String GetGroupButtonText ()
	{
		return CCharacters.CRLF
						+ "    Group List Listbox:"
						+ CCharacters.CRLF
						+ "        Has the list of groups that can be joined"
						+ CCharacters.CRLF
						+ "        It is refreshed automatically"
						+ CCharacters.CRLF
						+ GetCreateGroupButtonText ()
						+ GetJoinGroupButtonText ();
	}
	
	protected String GetCreateGroupButtonText ()
	{
		return "    Create Group Button:"
						+ CCharacters.CRLF
						+ "        Pressing it causes the New Group Dialog to appear allowing you to create a new group"
						+ CCharacters.CRLF
						+ "        If the group already exists, then you are placed into it"
						+ CCharacters.CRLF
						+ "        Otherwise a new group is created with you as its first member"
						+ CCharacters.CRLF;
	}
	
	protected String GetJoinGroupButtonText ()
	{
		return "    Join Group Button:"
					+ CCharacters.CRLF
					+ "        Is enabled when a group is selected in the Group List Listbox"
					+ CCharacters.CRLF
					+ "        Pressing it enters you into the selected group"
					+ CCharacters.CRLF
					+ "        You can only be in a group once"
					+ CCharacters.CRLF;
	}
	
	public boolean IsFileSharer ()
	{
		return GetApplet ().GetStandAlone ();
	}
	
	protected void HandleDisconnectMenuItem ()
	{
		// When not standalone, Disconnect cleans up the frame instead of using the base
		// disconnect.
		if (GetStandAlone ())
			super.HandleDisconnectMenuItem ();
		else
			CleanUp ();
	}

	protected void HandleExitMenuItem ()
	{
		CFileShareFrame.HandleAppExit (this);
	}
	
	public boolean Destroy ()
	{
		boolean b = false;
		
		// When standalone, CFileShareFrame decides whether closing may go ahead; otherwise the
		// frame is simply cleaned up.
		if (GetStandAlone ())
		{
			if (CFileShareFrame.ContinueClosing (this))
				b = super.Destroy ();
		}
		else
			b = CleanUp ();
		
		return b;
	}
	
	public boolean CleanUp ()
	{
		// Hides the frame and unregisters it as the main frame before the base cleanup runs.
		setVisible (false);
		CClientFrame.SetMainFrame (null);
		
		return super.CleanUp ();
	}
	
	protected boolean GetStandAlone ()
	{
		return CFileShareFrame.GetStandAlone (this);
	}

	/**
	 * Returns true for the three menu items handled here; any other item goes to the base class.
	 */
	protected synchronized boolean HandleCustomMenuItem (AWTEvent e, MenuItem mi)
	{
		boolean b = true;
		
		if (mi == this.miFileShare)
		{
			CFileShareFrame.CreateFileShareFrame (GetApplet (), this);
		}
		else if (mi == this.miGroupList)
		{
			HandleGroupList ();
		}
		else if (mi == this.miRefresh)
		{
			// Clears the busy state before asking the server for the list.
			SetBusy (false);
			GetGroupList ();
		}
		else
			b = super.HandleCustomMenuItem (e, mi);
	
		return b;
	}

	/**
	 * A null group comes from the Create button and takes its name from the New Group dialog; a
	 * non-null group is the listbox selection. A name already open in a local conversation frame
	 * is refused with a message. A positive reply n becomes the frame's ID, so 7 gives ID "7". The
	 * refresh is posted as an action event so the list updates after this action finishes.
	 */
	private boolean HandleNewGroup (String strGroup)
	{
		boolean b = false;
		String[] args = new String[1];
		
		// A null dialog result leaves everything unchanged and returns false.
		args[0] = strGroup == null ? CNewGroup.DoChangeGroup (this) : strGroup;
		if (args[0] != null)
		{
			if (GroupExists (args[0]))
			{
				new CMessageBox ("Duplicate Group Message for " + GetName (), this, 
						"The Group " + args[0] + " already exists.");
			}
			else
			{
				// command 14: create or join the group
				int n = SendNParameterCommand (CChatMisc.CREATE_JOIN_GROUP, args, "create/join group");
				
				if (n > 0)
				{
					CChatAppConvFrame ccacf = CreateChatAppConvFrame (GetName (), 
																		String.valueOf (n), this, 
																		args[0]);

					if (ccacf != null)
					{
						AddConvFrame (ccacf);
						PostActionEvent (this.miRefresh);
						b = true;
					}
				}
			}
		}
		
		return b;
	}
	
	/**
	 * Checks only this client's open group frames, using the same unbounded scan as
	 * EnableJoinButton: it stops on a match or when the index exception ends the loop.
	 */
	private boolean GroupExists (String strGroup)
	{
		boolean b = false;
		Vector vectorAppConvFrames = GetConvFrameVector ();
		
		if (vectorAppConvFrames != null)
			try
			{
				for (int i = 0; !b; i++)
					if (vectorAppConvFrames.elementAt (i) instanceof CChatAppConvFrame)
						b = ((CChatAppConvFrame)vectorAppConvFrames.elementAt (i)).GetGroupName ().equals (strGroup);
			}
			catch (ArrayIndexOutOfBoundsException e)
			{}
		
		return b;
	}
	
	/**
	 * Factory that subclasses can override to supply their own group conversation frame.
	 */
	protected CChatAppConvFrame CreateChatAppConvFrame (String strFrom, String strID, 
		CClientFrame ccf, String strGroup) 
	{
		return new CChatAppConvFrame (strFrom, strID, ccf, strGroup);
	}
	
	private boolean HandleGroupList ()
	{
		boolean b = false;
		
		if (this.wlt != null)
			b = this.wlt.IsGroup () ? StopGroupList () : StartGroupList ();
		
		return b;
	}
	
	public void GetGroupList ()
	{
		// command 15: fetch the group list
		GetList (CChatMisc.GET_GROUP_LIST, this.listbox, "group");
		// After a refresh the selection may have changed, so the Join button's state is checked
		// again.
		EnableJoinButton (true);
	}

	public void TakeAction (Object obj)
	{
		if (!this.bTakingAction)
		{
			this.bTakingAction = true;
			
			if (this.buttonCreateGroup != null
				   && obj.equals (this.buttonCreateGroup))
				HandleNewGroup (null);
			else if ((this.buttonJoinGroup != null
						  && obj.equals (this.buttonJoinGroup))
					  || (obj.equals (this.listbox)
							 && this.buttonJoinGroup.isEnabled ()))
				HandleNewGroup (this.listbox.getSelectedItem ());
			else
				super.TakeAction (obj);
			
			this.bTakingAction = false;
		}
	}

	protected boolean EnableOrDisable (ItemEvent e)
	{
		boolean b = false;
		
		// A selection change in the group list updates the Join button; any other item event goes
		// to the base class.
		if (this.buttonJoinGroup != null
			 && this.listbox.equals (e.getItemSelectable ()))
		{
			EnableJoinButton (true);
			b = true;
		}
		else
			b = super.EnableOrDisable (e);
		
		return b;
	}
}
