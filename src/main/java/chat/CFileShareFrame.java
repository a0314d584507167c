/*
 * A file-sharing client window built on the admin client frame. It shows a server-supplied user
 * list, each name paired with a host and port, next to a list of incoming connections fed by a
 * file-share server. Pressing Download opens a download window to the selected peer, and Terminate
 * cleans up the sockets behind the selected incoming rows. Static state holds every registered
 * frame, one lazily created options object and a flag saying whether the exit prompt is still
 * pending, so closing decisions weigh the downloads of all frames. CreateFileShareFrame builds a
 * frame and then calls Initialize, which must run before the window is used.
 */
package chat;

import jaldelin.CAppletDialog;
import jaldelin.CButton;
import jaldelin.CDialog;
import jaldelin.CListbox;
import jaldelin.CMessageBox;
import jaldelin.CMisc;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ItemEvent;
import java.util.Hashtable;
import java.util.Vector;

import ralsania.CCharacters;
import ralsania.CDate;
import ralsania.CString;

import dalvovex.CSocket;

public class CFileShareFrame extends CAdminClientFrame {

	/*************** local variables *****************/

	private MenuItem miPeerConnect, miFileShare, miOptions, miResumable,
		miSearch, miUserList, miRefresh;
	/**
	 * Chat client frame this window was opened from, or null when opened alone; when set,
	 * Initialize borrows its command socket, name and user.
	 */
	private CClientFrame cf;
	/**
	 * Command socket to the server; non-null is exactly what Connected() tests, and it is set
	 * either from cf or after a successful remote login.
	 */
	private CSocket socket;
	private CButton buttonDownload, buttonTerminate;
	private CListbox listbox, listboxIncoming;
	/**
	 * Maps each user-list name to its host info; ParseList fills it and HandleListbox clears it
	 * before each reload, and HandleDownloadButton looks up the selected name here.
	 */
	private Hashtable hashUsers = new Hashtable();
	private CAppletDialog appletDialog;
	/**
	 * Open download windows, added in ConnectToPeer and removed through DownloadWindowClosing; its
	 * size drives the close prompts and the total in GetTotalDownloadWindows.
	 */
	private Vector vecDownloads = new Vector();
	private CFileShareServer fsServer;

	/*************** static variables *****************/

	// all open client frames
	private static Vector vectorFrames = new Vector();

	/**
	 * Shared by all frames and created in IncFrameCount by the first registered frame that reports
	 * itself a file sharer; while null, IsSharing is false and GetSharePort is 0.
	 */
	private static COptionsProperties options = null;
	/**
	 * Cleared once a closing check passes, so later frames closing in the same exit skip their own
	 * prompts.
	 */
	private static boolean bPromptWhenExit = true;

	public CFileShareFrame(CAppletDialog appletDialog) {
		this(appletDialog, null);
	}

	public CFileShareFrame(CAppletDialog appletDialog, CClientFrame cf) {
		this(appletDialog, 1, cf);
	}

	public CFileShareFrame(CAppletDialog appletDialog, int type,
		CClientFrame cf) {

		super(GetCaption(), appletDialog, type, false);

		this.cf = cf;
		this.appletDialog = appletDialog;
	}

	public boolean Initialize() {
		boolean bOk = false;

		// Registration comes first, so the shared options object exists before any later step
		// reads it; IsFileSharer returns true here, so a null options is created.
		IncFrameCount(this);

		if ( ( listbox = GetUserListbox() ) != null &&
			( buttonDownload = new CButton(100, "Download", this) ) != null ) {
			// With bEnable false the button is disabled whatever the listbox state, so Download
			// starts off until a selection change re-evaluates it.
			EnableButton(buttonDownload, listbox, false);
			if ( cf != null ) {
				// Reusing the parent's socket makes Connected() true, so GetServerConnection
				// installs it instead of logging in again.
				socket = cf.GetCommandSocket();
				SetName( cf.GetName() );
				SetUser( cf.GetUser() );
			}
			// The incoming listbox and Terminate button are created before the base initialization
			// and filled only after it succeeds.
			if ( InitIncomingListbox() &&
				super.Initialize() ) {
				LoadIncomingListbox();
				super.setSize( super.getSize().width + 20, super.getSize().height );
				bOk = true;
			}
		}
		return bOk;
	}

	private boolean InitIncomingListbox() {
		boolean bOk = false;

		if ( ( listboxIncoming = new CListbox(101,
				"Incoming Connections", this,
				GetWaitingListboxRowSize(), true) ) != null &&
			( buttonTerminate = new CButton(102, "Terminate",
				this) ) != null) {
			buttonTerminate.setEnabled(false);
			bOk = true;
		}
		return bOk;
	}

	private void LoadIncomingListbox() {

		// The server is kept so CleanUp can unregister this frame from it.
		if ( ( fsServer = GetFileShareServer() ) != null) {
			// NewIncoming, RemoveIncoming and UpdateActivityTime lock the same listbox, so the
			// initial fill cannot interleave with their updates.
			synchronized (listboxIncoming) {
				String[] strArrayName = fsServer.GetUsers(this);

				for (int i = 0; i < strArrayName.length; i++)
					NewIncoming(strArrayName[i],
						fsServer.GetLastActivityTime(strArrayName[i]),
						fsServer.FileShareSocketFromName(strArrayName[i]));
			}
		}
	}

	/**
	 * The four spaces after the name are what GetIncomingIndex matches on, so the separator must
	 * stay identical in both places.
	 */
	private String BuildIncomingItem(String strName, long lActivityTime) {
		return strName + "    "
			+ CDate.GetMMDDYYYYHHMM(lActivityTime);
	}

	public void NewIncoming(String strName, long lActivityTime, Object socket) {
		synchronized (listboxIncoming) {
			// The socket is stored as item data; HandleTerminateButton later casts it to
			// CFileShareSocket.
			listboxIncoming.AddItem(BuildIncomingItem(strName, lActivityTime),
				socket);
		}
	}

	public void RemoveIncoming(String strName) {
		synchronized (listboxIncoming) {
			int iIndex = GetIncomingIndex(strName);

			if ( iIndex >= 0 )
				listboxIncoming.remove(iIndex);
		}
		// Re-evaluated after removal with bEnable true, so Terminate follows the listbox state and
		// can turn off when no selection remains.
		EnableButton(buttonTerminate, listboxIncoming, true);
	}

	public void UpdateActivityTime(String strName, long lActivityTime) {
		synchronized (listboxIncoming) {
			int iIndex = GetIncomingIndex(strName);

			if ( iIndex >= 0 ) {
				String strItem = BuildIncomingItem(strName, lActivityTime);

				// The row is replaced only when the text changed, and its item data is carried
				// over so the socket stays attached at the same index.
				if ( ! strItem.equals( listboxIncoming.getItem(iIndex) ) )
					listboxIncoming.ReplaceItem( strItem, iIndex,
						listboxIncoming.GetItemData(iIndex) );
			}
		}
	}

	/**
	 * Matches the name and the four spaces after it, since items read "name    date".
	 */
	private int GetIncomingIndex(String strName) {
		int i = 0, iItemCount = listboxIncoming.getItemCount(), iIndex = -1;
		boolean bFound = false;

		// Returns the first matching row or -1; searching for "al" tests the prefix "al    ", so a
		// row for "alan" does not match.
		while (i < iItemCount && ! bFound)
			if ( ( bFound = listboxIncoming.getItem(i).indexOf(strName + "    ") == 0 ? true : false ) )
				iIndex = i;
			else i++;

		return iIndex;
	}

	public static String GetCaption() {

		return "File Share Client";
	}

	protected static MenuItem CreateCloseMenuItem(Frame frame) {

		return CMisc.CreateMenuItem("Close This Window", frame);
	}

	public static MenuItem CreateFileShareMenuItem(Frame frame) {

		return CMisc.CreateMenuItem("File Sharing", frame, 'f');
	}

	public static String GetFileShareMenuHelp() {

		return "        File Sharing menu item:"
			+ CCharacters.CRLF
			+ "            Open a File Share Client window"
			+ CCharacters.CRLF
			+ "            Allows you to do peer-to-peer file searches and downloads"
			+ CCharacters.CRLF
			+ "            This window can function without the Chat Client or the Server"
			+ CCharacters.CRLF
			+ "            More than one of these can be opened"
			+ CCharacters.CRLF;
	}

	public static boolean CreateFileShareFrame(CAppletDialog appletDialog,
		CClientFrame frame) {
		CFileShareFrame fs;
		boolean bOk = false;

		if ( ( fs = new CFileShareFrame(appletDialog, frame) ) != null )
			bOk = fs.Initialize();

		return bOk;
	}

	public static int GetFrameCount() {

		return vectorFrames.size();
	}

	/**
	 * Adds the frame to the shared vector; only the first registered file-sharing frame creates
	 * the options object.
	 */
	public static void IncFrameCount(CClientFrame cf) {

		vectorFrames.addElement(cf);

		if ( (options == null) && cf.IsFileSharer() )
			options = new COptionsProperties();
	}

	public static void DecFrameCount(CClientFrame cf) {

		vectorFrames.removeElement(cf);
	}

	/**
	 * Returns a copied array, so callers can loop while the live vector changes.
	 */
	public static CClientFrame[] GetFrames() {
		int i, iCount = GetFrameCount();
		CClientFrame[] frames = new CClientFrame [iCount];

		if ( frames != null )
			for (i = 0; i < iCount; i++)
				frames[i] = (CClientFrame) vectorFrames.elementAt(i);

		return frames;
	}

	public static Vector GetFrameVector() { return vectorFrames; }

	public static COptionsProperties GetOptionsProperties() { return options; }

	/**
	 * Sharing needs all three of options, a positive port and at least one shared directory; a
	 * port of 0 counts as not sharing.
	 */
	public static boolean IsSharing() {
		boolean bShare = false;

		// if options is null, bShare will be false
		if ( (options != null) &&
			(GetSharePort() > 0) && (options.GetNumDirectories() > 0) )
			bShare = true;
		return bShare;
	}

	public static int GetSharePort() {
		int iPort = 0;

		// if options is null, iPort will be 0, which will be invalid
		if (options != null)
			iPort = options.GetLocalPort();
		return iPort;
	}

	/**
	 * Examples: a visible frame with a count of 1 is alone; a hidden frame with a count of 0,
	 * already deregistered, is alone; a visible frame with a count of 2 is not.
	 */
	public static boolean GetStandAlone(CClientFrame cf) {
		int iCount = GetFrameCount();
		boolean bAlone = false;

		if ( (cf.isVisible() && (iCount == 1)) ||
			(! cf.isVisible() && (iCount == 0)) )
			bAlone = true;
		return bAlone;
	}

	public static int GetTotalDownloadWindows() {
		int i, iWindowCount = 0;
		CClientFrame[] frames;

		// The shared vector is locked while the snapshot is taken and the download windows are
		// counted across file-share frames.
		synchronized ( GetFrameVector() ) {
			frames = GetFrames();

			for (i = 0; i < frames.length; i++)
				if (frames[i] instanceof CFileShareFrame)
					iWindowCount +=
						((CFileShareFrame) frames[i]).GetNumDownloadWindows();
		}
		return iWindowCount;
	}

	protected static void HandleAppExit(CClientFrame cf) {

		// The frames are closed only after the user confirms, and the loop runs over a copied
		// array rather than the live vector.
		if ( ContinueClosing(cf) ) {
			CClientFrame[] frames = GetFrames();

			for (int i = 0; i < frames.length; i++)
				frames[i].Close();
		}
	}

	/**
	 * Example: 2 outgoing and 0 incoming gives strOut "You have 2 open outgoing connections.", a
	 * null strIn and "them", so the single-message dialog is used; 1 and 1 fill both strings and
	 * use the two-message dialog.
	 */
	public static boolean ContinueClosing(CClientFrame cf) {
		boolean bContinue = true;

		if (bPromptWhenExit) {
			int iNumberOutgoingConnections = GetTotalDownloadWindows();
			int iNumberIncomingConnections = cf.GetNumberIncomingConnections();
			String strOut = null, strIn = null;

			if (iNumberOutgoingConnections > 0)
				strOut = GetClosingString(iNumberOutgoingConnections, "outgoing ");
			if (iNumberIncomingConnections > 0)
				strIn = GetClosingString(iNumberIncomingConnections, "incoming ");
			if ( (iNumberOutgoingConnections + iNumberIncomingConnections) >
				0 ) {
				String strThem = GetThemIt(iNumberOutgoingConnections +
					iNumberIncomingConnections);

				if ( (strOut == null) || (strIn == null) ) {
					bContinue = new CCloseExitDialog(cf, "Exit program?",
						strOut == null ? strIn : strOut, strThem).GetResult();
				}
				else
					bContinue = new CCloseExitDialog(cf, "Exit program?", strOut,
						strIn, strThem).GetResult();
			}
			// Also true when nothing is open, so the prompt is turned off for the rest of the exit
			// in either case.
			if (bContinue)
				bPromptWhenExit = false;
		}
		return bContinue;
	}

	private static String GetClosingString(int iNumber, String strDirection) {
		return "You have " + iNumber + " open "
			+ strDirection + "connection" + GetPlural(iNumber)
			+ ".";
	}

	private static String GetPlural(int iNumber) {
		return (iNumber == 1) ? "" : "s";
	}

	private static String GetThemIt(int iNumber) {
		return (iNumber > 1) ? "them" : "it";
	}

	/**
	 * Returns 1 when the existing socket is reused or when a parent frame exists without a socket;
	 * only a frame opened alone and unconnected delegates to the base login. The user name is
	 * appended to the title in every case.
	 */
	protected int GetServerConnection() {
		int iStatus = 1;

		if ( Connected() )
			SetCommandSocket(socket);
		else
			if (cf == null)
				iStatus = super.GetServerConnection();
		setTitle( getTitle() + " - "
			+ GetUser() );
		return iStatus;
	}

	public boolean IsFileSharer() { return true; }

	/**
	 * A false bEnable always disables the button; true makes it follow CMisc.EnableObject on the
	 * listbox.
	 */
	private void EnableButton(CButton button, CListbox listbox,
		boolean bEnable) {

		if (button != null)
			button.setEnabled(bEnable ? EnableButton(listbox) : false);
	}

	private boolean EnableButton(CListbox listbox) {

		return CMisc.EnableObject(listbox);
	}

	public void ListboxModified() {

		if (listbox != null)
			EnableButton(buttonDownload, listbox, EnableButton(listbox));
		if (listboxIncoming != null)
			EnableButton(buttonTerminate, listboxIncoming,
				EnableButton(listboxIncoming));
	}

	protected boolean EnableOrDisable(ItemEvent event) {
		// True if either listbox handled the event; the download list is tried first.
		boolean bOk = EnableOrDisable(listbox, listbox, event) ||
			EnableOrDisable(listboxIncoming, listboxIncoming, event);

		if (bOk)
			return bOk;
		return false;
	}

	/**
	 * Opens the unsolicited socket only when a command socket exists; returns 0 only if that open
	 * fails, and 1 when there is no command socket.
	 */
	protected int InitUnsolicitedSocket() {
		int iStatus = 1;

		if ( GetCommandSocket() != null ) {
			if ( OpenUnsolicitedSocket() )
				iStatus = 1;
			else iStatus = 0;
		}
		else iStatus = 1;
		return iStatus;
	}

	private boolean Connected() {
		boolean bConnected = true;

		if (socket == null)
			bConnected = false;
		return bConnected;
	}

	// not using a List of Waiting users, so return null and don't create listbox;
	//	HandleWaitingList is overridden in this class and points to
	//	HandleUserList
	protected CListbox CreateWaitingListbox() { return null; }

	protected CListbox CreateGroupListbox() { return null; }

	protected MenuItem CreateWaitingListMenuItem() {

		return miUserList = SetUserListMenuItem(CreateUserListMenuItem() );
	}

	public String GetAppletName() {

		return GetClientAppType()
			+ " Client";
	}

	protected String GetVersion() { return "1.00"; }

	protected boolean SetSharePort() { return SetSharePortAndServer(); }

	protected boolean HandleWaitingList() { return HandleUserList(); }

	protected void StartLists() { StartUserList(); }

	protected void StopLists() { StopUserList(); }

	protected int GetUserListCommand() { return CChatMisc.GET_SHARE_LIST; }

	protected boolean CreateCustomMenuItems(MenuBar menuBar) {
		boolean bSuccess = false;
		// Peer Connect and File Sharing go into the first menu of the bar, followed by a
		// separator. The other four items go into a new menu titled with the app type. If any of
		// the six items is null, nothing is added and false is returned.
		Menu mFileShare, mConnect = menuBar.getMenu(0);

		mFileShare = new Menu( GetClientAppType() );
		miPeerConnect = CMisc.CreateMenuItem("Peer Connect...", this,
			'p');
		miFileShare = CreateFileShareMenuItem(this);
		miOptions = CMisc.CreateMenuItem("Options...", this, 'o');
		miResumable = CMisc.CreateMenuItem("Resumable downloads...", this, 'r');
		miSearch = CMisc.CreateMenuItem("Search...", this, 's');
		miRefresh = CMisc.CreateMenuItem("Refresh User List", this, 'u');
		if ( (miPeerConnect != null) && (miFileShare != null) &&
			(miOptions != null) && (miResumable != null) && (miSearch != null) &&
			(miRefresh != null) ) {
			mConnect.add(miPeerConnect);
			mConnect.add(miFileShare);
			mConnect.add("-");
			mFileShare.add(miOptions);
			mFileShare.add(miResumable);
			mFileShare.add("-");
			mFileShare.add(miSearch);
			mFileShare.add("-");
			mFileShare.add(miRefresh);
			menuBar.add(mFileShare);
			bSuccess = true;
		}
		return bSuccess;
	}

	protected MenuItem CreateCloseMenuItem() { return CreateCloseMenuItem(this); }

	public String GetClientAppType() { return CChatMisc.FILE_SHARE; }

	/**
	 * Reads the label of miPeerConnect, so CreateCustomMenuItems must have run first; the same
	 * holds for GetCustomMenuHelpText.
	 */
	protected String GetGroupMenuHelp() {

		return "        "
			+ miPeerConnect.getLabel() + " menu item:"
			+ CCharacters.CRLF
			+ "            Make a direct connection to another file sharing client"
			+ CCharacters.CRLF
			+ "            Number of connections limited by operating system"
			+ CCharacters.CRLF
			+ GetFileShareMenuHelp();
	}

	protected String GetWaitingListMenuHelp() {

		return GetUserListMenuHelpText();
	}

	protected String GetDisableUserListHelpText() { return ""; }

	protected String GetEnableUserListHelpText() { return ""; }

	protected String GetDisconnectHelpText() {

		return "Disconnects from the "
			+ GetServerString() + " and prevents "
			+ "the User List from being updated";
	}

	protected String GetDisconnectDialogHelp() {

		return "            A message is displayed informing you of the disconnection"
			+ CCharacters.CRLF;
	}

	protected String GetPostClientStuff() {

		return " if this is the last remaining window in the application";
	}

	protected String GetCustomMenuHelpText() {

		return CCharacters.CRLF
			+ "    " + GetClientAppType() + " Menu:"
			+ CCharacters.CRLF
			+ "        "
			+ miOptions.getLabel() + " menu item:"
			+ CCharacters.CRLF
			+ "            Set file sharing options such as the directories to share"
			+ CCharacters.CRLF
			+ "        "
			+ miResumable.getLabel() + " menu item:"
			+ CCharacters.CRLF
			+ "            View and delete downloads that can be resumed"
			+ CCharacters.CRLF
			+ "        "
			+ miSearch.getLabel() + " menu item:"
			+ CCharacters.CRLF
			+ "            Search files of other users on the network"
			+ CCharacters.CRLF
			+ "        "
			+ miRefresh.getLabel() + " menu item:"
			+ CCharacters.CRLF
			+ "            Causes the User List to be refreshed immediately"
			+ CCharacters.CRLF
			+ "            Can use this menu item to refresh the User List "
			+ "if it has been disabled (see the Disable Waiting List menu "
			+ "item above)"
			+ CCharacters.CRLF;
	}

	protected String GetUserListHelpText() {

		return "    User List Listbox:"
			+ CCharacters.CRLF
			+ "        Has the list of clients that support file sharing that are currently logged into the "
			+ GetServerString() + CCharacters.CRLF
			+ "        It is automatically updated unless it has been disabled "
			+ "(see the Disable/Enable User List menu items above)"
			+ CCharacters.CRLF
			+ "    Download Button:"
			+ CCharacters.CRLF + GetDownloadButtonText()
			+ "    Incoming Connections Listbox:"
			+ CCharacters.CRLF
			+ "        Has the names of clients that are currently logged into your File Share Server with the date and time of their last request"
			+ CCharacters.CRLF
			+ "        It is automatically updated"
			+ CCharacters.CRLF
			+ "    Terminate Button:"
			+ CCharacters.CRLF
			+ GetTerminateButtonText();
	}

	private String GetDownloadButtonText() {

		return "        Is enabled when one or more clients are selected in the User List Listbox"
			+ CCharacters.CRLF
			+ "        Pressing it causes the Download directory of the client"
			+ " selected in the User List Listbox to appear"
			+ CCharacters.CRLF;
	}

	private String GetTerminateButtonText() {

		return "        Is enabled when one or more clients are selected in the Incoming Connections List Listbox"
			+ CCharacters.CRLF
			+ "        Pressing it causes the connections of the "
			+ "selected clients to be terminated"
			+ CCharacters.CRLF;
	}

	protected String GetOtherHelpText() {

		return CCharacters.CRLF + GetUserListHelpText();
	}

	protected CClientLoginDialog NewClientLoginDialog() {

		return new CFileShareClientLoginDialog();
	}

	protected CClientLoginDialog NewClientLoginDialog(String strName,
		String strPort) {

		return new CFileShareClientLoginDialog(strName,
			strPort);
	}

	/**
	 * An empty or null remote host means running without a server: only the user ID is recorded
	 * and the result is true. The socket stays null, so StartWaitingListThread takes the
	 * disconnected path.
	 */
	protected boolean HandleLoginDialogResult(CClientLoginDialog dialog) {
		boolean bOk = false;
		String strRemoteHostName = dialog.GetRemoteHostName();

		if ( (strRemoteHostName == null) || strRemoteHostName.equals("") ) {
			SetUser( dialog.GetID() );
			bOk = true;
		}
		else
			if ( (bOk = super.HandleLoginDialogResult(dialog) ) )
				socket = GetCommandSocket();
		return bOk;
	}

	public String GetNegativeLoginResponse(String strName) {

		return CChatClientFrame.GetNegativeLoginResponse(strName,
			GetServerString() );
	}

	/**
	 * Without a server socket the user-list thread is not started; instead the list label, menu
	 * item and disconnect item are set to the disconnected state.
	 */
	protected void StartWaitingListThread() {
		if ( Connected() )
			super.StartWaitingListThread();
		else DoDisconnectedStuff();
	}

	/**
	 * An action on the user listbox starts a download only while the Download button is enabled,
	 * matching a press of the button itself.
	 */
	public void TakeAction(Object obj) {
		if ( ( (buttonDownload != null) && obj.equals(buttonDownload) ) ||
			(obj.equals(listbox) && buttonDownload.isEnabled() ) )
			HandleDownloadButton();
		else
			if ( (buttonTerminate != null) && obj.equals(buttonTerminate) )
				HandleTerminateButton();
	}

	/**
	 * The selected name keys hashUsers, so the host info comes from the most recently parsed user
	 * list.
	 */
	private boolean HandleDownloadButton() {
		String strSelected = listbox.getSelectedItem();

		return ConnectToPeer(strSelected, GetUser(),
			(CHostInfo) hashUsers.get(strSelected) );
	}

	private boolean HandleTerminateButton() {
		int i, iIndex[] = listboxIncoming.getSelectedIndexes();

		// Each selected row's item data is the socket stored by NewIncoming; CleanUp is called on
		// each one in selection order.
		for (i = 0; i < iIndex.length; i++)
			((CFileShareSocket) listboxIncoming.GetItemData(iIndex[i])).CleanUp();
		return true;
	}

	/**
	 * The window is recorded in vecDownloads before Init and closed if Init fails; the port string
	 * is converted with CString.IntegerOf.
	 */
	private boolean ConnectToPeer(String strName, String strID,
		CHostInfo hostInfo) {
		boolean bOk = false;
		CFileDownloadWindow win = new CFileDownloadWindow(appletDialog, this,
			strID, strName, hostInfo.strIPAddress,
			CString.IntegerOf(hostInfo.strPort),
			options);

		if (win != null) {
			vecDownloads.addElement(win);
			if ( !(bOk = win.Init() ) )
				win.Close();
		}
		return bOk;
	}

	private void DoDisconnectedStuff() {

		SetUserListLabel(true);
		miUserList.setEnabled(false);
		EnableDisconnectMenuItem(false);
	}

	protected void HandleDisconnectMenuItem() {

		DoDisconnectedStuff();
		super.CloseSocket();
		new CMessageBox( GetCaption(), this,
			"The connection has been severed with the "
				+ GetServerString() );
	}

	protected void HandleExitMenuItem() { HandleAppExit(this); }

	/**
	 * A standalone frame runs the global exit check and then the base Destroy. Any other frame
	 * checks only its own downloads, and skips even that once an exit has been confirmed, then
	 * cleans up.
	 */
	public boolean Destroy() {
		boolean bSnuffed = false;

		if ( GetStandAlone() ) {
			if ( ContinueClosing(this) )
				bSnuffed = super.Destroy();
		}
		else
			if ( !bPromptWhenExit || ContinueClosing() )
				bSnuffed = CleanUp();
		return bSnuffed;
	}

	/**
	 * Example: one open download gives "You have 1 open connection." with "it"; with no downloads
	 * no dialog is shown and the result is true.
	 */
	private boolean ContinueClosing() {
		int iNumber;
		boolean bContinue = true;

		if ( ( iNumber = GetNumDownloadWindows() ) > 0 )
			bContinue = new CCloseExitDialog(this, "Close this window?",
				GetClosingString(iNumber, ""), GetThemIt(iNumber) ).GetResult();
		return bContinue;
	}

	protected synchronized boolean HandleCustomMenuItem(AWTEvent event,
		MenuItem item) {
		boolean bOk = true;

		// Checks each custom item in turn; anything unrecognised goes to the base handler, whose
		// result is returned.
		if (item == miFileShare)
			CreateFileShareFrame( GetApplet(), this );
		else
			if (item == miPeerConnect)
				HandlePeerConnect();
			else
				if (item == miOptions)
					HandleOptions();
				else
					if (item == miResumable)
						HandleResumable();
					else
						if (item == miSearch)
							HandleSearch();
						else if (item == miRefresh) {
							SetBusy(false);
							GetUserList();
						}
						else
							bOk = super.HandleCustomMenuItem(event, item);
		return bOk;
	}

	private boolean HandlePeerConnect() {
		boolean bOk = false;
		// The dialog is prefilled with the default port; the host name entered serves as both the
		// peer's name and its address in the CHostInfo.
		CChatClientLoginDialog dialog = new CChatClientLoginDialog("",
			String.valueOf(COptionsProperties.GetDefaultPort() ),
			"Peer Connect Dialog");

		if ( (dialog != null) && dialog.GetResult() ) {
			String strName = dialog.GetRemoteHostName();

			bOk = ConnectToPeer(strName, dialog.GetID(),
				new CHostInfo(strName, String.valueOf(dialog.GetPort() ) ) );
		}
		return bOk;
	}

	private boolean HandleOptions() {
		CDialog dialog = new COptionsDialog(this, options);
		boolean bOk = dialog != null ? dialog.GetResult() : false;

		// If the options were accepted but the share port could not be set, sharing is stopped; a
		// refresh is posted whatever the dialog result.
		if ( bOk && !SetSharePort() )
			UnsetSharePort();
		PostActionEvent(miRefresh);
		return bOk;
	}

	private boolean HandleResumable() {
		CDialog dialog = new CResumableDialog(this, options);

		if (dialog != null)
			return dialog.GetResult();
		else return false;
	}

	private boolean HandleSearch() {
		boolean bOk = false;

		new CMessageBox(GetCaption(), this, "Not yet implemented");

		return bOk;
	}

	/**
	 * Always stops the local file-share server. The unset command is sent only when there is a
	 * socket and the shared options no longer qualify as sharing; otherwise false is returned.
	 */
	private boolean UnsetSharePort() {

		StopFileShareServer();

		// if we are still sharing on other forms, don't unset share port
		// if we have no socket to send to, we can't
		if ( ( socket != null ) && !IsSharing() )
			return SendOneParameterCommand(CChatMisc.UNSET_SHARE_PORT,
				"0", 1, "Unset Share Port", "Could not unset share port",
				"Unset share port", false);
		else return false;
	}

	protected void HandleListbox(String strList, CListbox listbox) {
		// Cleared before parsing, so names dropped from the server's list leave no stale host
		// info.
		hashUsers.clear();
		super.HandleListbox(strList, listbox);
	}

	protected Vector ParseList(String strList) {
		Vector vector = new Vector();
		String[] strArrayParsed = CString.ParseString(strList);
		String strIPAddress, strPort, strName = null;

		// entries come in triples: name, IP address, port
		if (strArrayParsed != null) {
			// The parsed array must hold whole triples. Example: [hostA, addrA, 5000, hostB,
			// addrB, 5001] yields the names [hostA, hostB] and two hashUsers entries.
			for (int i = 0; i < strArrayParsed.length; i += 3) {
				strName = strArrayParsed[i];
				strIPAddress = strArrayParsed[i + 1];
				strPort = strArrayParsed[i + 2];
				vector.addElement(strName);
				hashUsers.put(strName, new CHostInfo(strIPAddress, strPort) );
			}
		}
		return vector;
	}

	protected boolean GetStandAlone() { return GetStandAlone(this); }

	public int GetNumDownloadWindows() { return vecDownloads.size(); }

	public void DownloadWindowClosing(Object obj) {

		vecDownloads.removeElement(obj);
	}

	/**
	 * Order: unregister from the server, hide, deregister from the frame list, close the
	 * downloads, then run the base cleanup.
	 */
	public boolean CleanUp() {

		if (fsServer != null)
			fsServer.RemoveFileShareFrame(this);
		setVisible(false);
		DecFrameCount(this);
		CloseDownloadWindows();
		return super.CleanUp();
	}

	private void CloseDownloadWindows() {

		// The loop ends only when the count reaches zero, so each Close must lead to
		// DownloadWindowClosing removing that window.
		while ( GetNumDownloadWindows() > 0 )
			((CFileDownloadWindow) vecDownloads.firstElement() ).Close();
	}

	/**
	 * The user listbox is emptied before the base class closes the socket.
	 */
	public synchronized boolean CloseSocket() {

		ClearUserListbox();
		return super.CloseSocket();
	}
}
