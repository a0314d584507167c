package chat;

import jaldelin.CAppletDialog;
import jaldelin.CButton;
import jaldelin.CDialog;
import jaldelin.CFileListbox;
import jaldelin.CMessageBox;
import jaldelin.CMisc;
import jaldelin.CRemoteFileListbox;
import jaldelin.CRemoteFileListboxData;
import jaldelin.IFileInfoProvider;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;

import ralsania.CCharacters;
import ralsania.CReusable;
import ralsania.CReusableThread;
import ralsania.CString;
import ralsania.IReusableThread;
import ralsania.IReusableThreadUser;

import dalvovex.CSocket;

// Class that handles the GUI aspect of the downloading of a file.

public class CFileDownloadWindow extends CDialog implements IReusableThreadUser, ISocketUser, IFileInfoProvider {
	// Private data members
	private String	strUserLocal;		// the local user
	private String	strUserRemote;		// the remote user selected
	private String	strHost;		// the hostname of the remote peer
	private String	strInitDirs;		// the initial list of directories on the remote machine
	private int	nPort;			// the remote peer port number
	private	boolean	bFirst	= true;
	private	boolean	bInitialized	= false;
	private	COptionsProperties	options;	// a COptionsProperties object for getting and storing data about the options
	// GUI components
	private CRemoteFileListbox	fileListbox;		// the listbox containing the files
	private CButton	buttonDownload;		// the button that downloads the selected file
	private CButton	buttonResumeDownload;	// the button that resumes downloading the selected file
	private CButton	buttonSearch;		// the button that searches for a particular directory, file, or keyword in the exposed directory
	private CButton	buttonClose;		// the cancel button
	private CSocket		socket;			// socket
	private CAppletDialog	appletDialog;		// dialog where debug messages are written
	private CFileShareFrame	fsf;
	private	CFileDownload	fdCurrent;
	private CReusableThread	reusable	= new CReusableThread(this);	// the reusable thread
	
	// Default constructor.  It is not to be used.
	// Parameters:	None
	// Returns:	none.
	private CFileDownloadWindow() {
		super(null);
	}	// end default constructor
	
	// Constructor.
	// Parameters:	appletDialog:	CAppletDialog; the dialog in which to write debug messages.
	//			fsf:	CFileShareFrame; the parent File Share frame.
	//			strUserLocal:	String; the local user name.
	//			strUserRemote:	String; the remote user name.
	//			strHost:	String; the remote peer hostname.
	//			nPort:	int; the remote peer port number.
	//			options:	COptionsProperties; the object for getting and storing data about the options.
	// Returns:	none.
	public CFileDownloadWindow(CAppletDialog appletDialog, CFileShareFrame fsf, String strUserLocal, String strUserRemote, String strHost, int nPort, COptionsProperties options) {
		super(null, "Connected to " + strUserRemote + " as " + strUserLocal, false);
		setSize(520, 540);	// set the size of the dialog
		this.appletDialog	= appletDialog;
		this.fsf		= fsf;
		this.strUserLocal	= strUserLocal;
		this.strUserRemote	= strUserRemote;
		this.strHost		= strHost;
		this.nPort		= nPort;
		this.options		= options;
	}	// end constructor

	// Method to initialize the dialog.
	// Parameters:	none.
	// Returns:	boolean; a value of true is returned if the dialog was a success, else false.
	public	boolean	Init() {
		boolean	bOk	= false;	// a boolean for keeping track of whether the login, listing and dialog display all succeeded
		
		// Steps run in order and stop at the first failure: login sets the socket, the listing
		// fills strInitDirs, and BuildPanel needs that listing.
		if (CClientFrame.DoSocketLogin(this, strHost, nPort, strUserLocal) && ((strInitDirs = GetDirListing()) != null) && (bOk = DisplayDialog(BuildPanel(), false)))	// if no error occurs
			setLocation(getLocation().x + 50, getLocation().y + 50);	// shift the file download window
		// Any failure closes the window, which also closes the socket and tells the share frame.
		if (!bOk)	// if there was an error
			Close();
		return bOk;
	}	// end Init method

	// Method to read a directory listing from the socket, acknowledging each piece until the response terminator or an empty piece arrives.
	// Parameters:	none.
	// Returns:	String; the directory listing without its last character, or null if there was a socket error.
	private	String	GetDirListing() {
		String	strResponse	= "";
		String	strBuf		= "";
		int	strLength	= 0;
		boolean	bDoneReading	= false;

		while (!bDoneReading) { 
			strBuf		= CAdminRequest.GetResponse(socket, appletDialog);
			if (strBuf == null)	// if there was a socket error
				strLength	= 0;
			else {	// if the read went well
				strLength	= strBuf.length();
				strResponse += strBuf;
				CChatMisc.SendResponse(socket, true);	// send the response
			}	// end else
			bDoneReading	= (strLength == 0) || strBuf.endsWith(CChatMisc.RESPONSE_TERMINATOR);	// done on an error, an empty piece or the end of the data stream
		}	// end while
		if (strBuf == null)
			return null;
		// Removes only the last character of the accumulated text, if there is one.
		return strResponse.substring(0, Math.max(0, strResponse.length() - 1));
	}	// end GetDirListing method

	// Method to return the file sharing message for describing the connection.
	// Parameters:	None
	// Returns:	String; the file sharing message for describing the connection.
	private	String	FileShareMessage() {
		return " file sharing connection with " + strUserRemote + " at " + strHost + ":" + nPort;
	}	// end FileShareMessage method

	// Method to acquire the login command.
	// Parameters:	None
	// Returns:	int; the login command.
	public	int	GetLoginCommand() {
		return CChatMisc.LOGIN_FILE_SHARE;
	}	// end GetLoginCommand method

	// Method to perform actions on a positive login response from the server.
	// Parameters:	strUser:  String; the user name of the client.
	// Returns:	String; the login message.
	public	String	GetPositiveLoginResponse(String strUser) {
		return CClientFrame.GetPositiveLoginResponse(this, strUser);
	}	// end GetPositiveLoginResponse method
	
	// Method to perform actions on a negative login response from the server.
	// Parameters:	strErrorMsg:  String; the error message.
	// Returns:	String; the negative login message.
	public	String	GetNegativeLoginResponse(String strErrorMsg) {
		return CClientFrame.GetNegativeLoginResponse(this, strErrorMsg);
	}	// end GetNegativeLoginResponse method
	
	// Method for building the CDialog panel.
	// Parameters:  None
	// Returns:	Panel; the panel to be used in the file download window.
	protected Panel	BuildPanel() {
		Panel	panel	= new Panel();		// the overall panel
		Panel	panelN	= new Panel();		// north side of the panel
		Panel	panelS	= new Panel();		// south side of the panel
		Panel	p	= new Panel();		// panel for the download buttons
		
		if ((panel != null) && (panelN != null) && (panelS != null)) {
			panel.setLayout(new BorderLayout());
			panelN.setLayout(new FlowLayout());
			panelS.setLayout(new FlowLayout(FlowLayout.CENTER, 50, 20));
			p.setLayout(new GridLayout(2, 1, 5, 20));
			// The initial listing is passed in, so the window has to be created after
			// GetDirListing succeeds.
			fileListbox	= new CRemoteFileListbox(3, strUserRemote + "'s Files", this, this, 10, false, strInitDirs);	// this should be fine for this listbox, there will only be single selections and not multiple selections in this listbox
			buttonDownload		= new CButton(4, "Download", this);
			buttonResumeDownload	= new CButton(5, "Resume A Download", this);
			buttonSearch		= new CButton(6, "Search", this);
			buttonClose		= new CButton(2, "Close", this);
			// buttonResumeDownload is not null-checked, so a failed creation would surface later
			// in GetHelpText.
			if ((fileListbox != null) && fileListbox.InitListbox() && (buttonDownload != null) && (buttonSearch != null) && (buttonClose != null)) {	// if the buttons and listbox were all properly created and local GUI data members initialized
				panelN.add(fileListbox.GetContainer());
				p.add(buttonDownload);
				p.add(buttonResumeDownload);
				panelN.add(p);
				// Both download buttons start disabled until Select sees a file selected.
				buttonDownload.setEnabled(false);
				buttonResumeDownload.setEnabled(false);
				panelS.add(buttonSearch);
				panelS.add(buttonClose);
				panel.add(panelN, "North");
				panel.add(panelS, "South");
				// GetHelpText reads the button labels, so it must run after the buttons exist.
				panel	= CreateHelpWindow(panel);
			}	// end if (dialog controls properly created)
		}	// end if (panels properly created)
		return panel;
	}	// end BuildPanel method
	
	// Method to create the help window components.
	// Parameters:  p:  Panel; the parent panel in which the help window will be placed.
	// Returns:  Panel; the parent panel having the help window in it.
	private	Panel	CreateHelpWindow(Panel p) {
		return CChatMisc.CreateHelpWindow(p, this, 12, GetHelpText());
	}	// end CreateHelpWindow method
	
	// Method to return a block of text describing the helpful hints for using the GUI in the file download window.
	// Parameters:	None
	// Returns:	String; a block of text describing the helpful hints for using the GUI in the file download window.
	private	String	GetHelpText() {
		return	fileListbox.GetLabel() + " Listbox:" + CCharacters.CRLF +
			"    The exposed directories on the remote machine" + CCharacters.CRLF +
			"    Select a file to be downloaded" + CCharacters.CRLF +
			buttonDownload.GetLabel() + " Button:" + CCharacters.CRLF +
			"    This button is enabled when a downloadable file is selected in the listbox" + CCharacters.CRLF +
			"    Pressing it initiates a download of the file" + CCharacters.CRLF +
			buttonResumeDownload.GetLabel() + " Button:" + CCharacters.CRLF +
			"    This button is enabled when the download of the file selected in the listbox can be resumed" + CCharacters.CRLF +
			"    Pressing it initiates resuming the download of the file" + CCharacters.CRLF +
			buttonSearch.GetLabel() + " Button:" + CCharacters.CRLF +
			"    Pressing this button causes a Search dialog to come up" + CCharacters.CRLF +
			"    Searches are permitted by file, directory, or for all of the exposed directories" + CCharacters.CRLF +
			buttonClose.GetLabel() + " Button:" + CCharacters.CRLF +
			"    Pressing this button or hitting the Escape key closes this window" + CCharacters.CRLF +
			"    A warning will be given if a download is in progress" + CCharacters.CRLF +
			"    Note that downloads can be stopped and resumed" + CCharacters.CRLF;
	}	// end GetHelpText method

	// Method to add buttons to the dialog box.
	// Parameters:  None
	// Returns:	boolean; a value of true is returned.
	protected boolean AddButtons() {
		return true;
	}	// end AddButtons method

	// Method to signal that everything is ready to initialize the dialog.
	// Parameters:  None
	// Returns:	boolean; a value of true is returned.
	protected	boolean	InitDialog() {
		return true;
	}	// end InitDialog method

	// Method to take action when the focus wants to be obtained.
	// Parameters:  e:  FocusEvent; the focus event.
	// Returns:  None
	public void focusGained(FocusEvent e) {
		// On first focus the listbox gets it; later focus events go to the base class.
		if (bFirst)
			fileListbox.requestFocus();
		else
			super.focusGained(e);
		bFirst	= false;
	}	// end focusGained method
	
	// Method to take action when the focus leaves the component.
	// Parameters:  e:  FocusEvent; the focus event.
	// Returns:  None
	public void focusLost(FocusEvent e) {
		// No actions yet.
	}	// end focusLost method
	
	// Method to acquire the application type of the server.
	// Parameters:  None
	// Returns:	String; the application type of the server.
	public	String	GetServerAppType() {
		return CChatMisc.FILE_SHARE;
	}	// end GetServerAppType method
	
	// Method to acquire the application type of the client.
	// Parameters:  None
	// Returns:	String; the application type of the client.
	public	String	GetClientAppType() {
		return CChatMisc.FILE_SHARE;
	}	// end GetClientAppType method
	
	// Method to set the client's user name.
	// Parameters:	strUser:  String; the user name of the client.
	// Returns:	String: the user name of the client.
	public String	SetUser(String strUser) {
		strUserLocal	= strUser;
		return strUser;
	}	// end SetUser method
	
	// Method to set the client's command socket.
	// Parameters:	socket:  CSocket; the socket that is taking commands from the server.
	// Returns:	CSocket; the socket that is taking commands from the server.
	public CSocket	SetCommandSocket(CSocket socket) {
		this.socket	= socket;
		return socket;
	}	// end SetCommandSocket method
	
	// Method to retrieve the directory listing of the specified path in the server file share program.
	// Parameters:	strPath:  String; the path from which to list the contents.
	// Returns:	String[]; a list of directories and files in the exposed directory.  A value of null is returned if the listing couldn't be completed for any reason and if a socket error occurred.
	public String[]	RetrieveFileListing(String strPath) {
		String[]	arrsResult	= null;	// the array of Strings that will be returned
		
		// A failed listing closes the whole window, so callers must expect it to be gone when this
		// returns null.
		if (CChatMisc.SendOneParameterCommand(socket, CChatMisc.GET_FILE_LISTING, strPath)) {	// send the command to the remote server socket
			String	strBuf	= GetDirListing();
			if (strBuf != null)
				arrsResult	= CString.ParseString(strBuf);
		}	// end if (the command was sent properly)
		
		if (arrsResult == null) {	// if there was a socket or listing error
			WriteToDebugLog("Unable to retrieve the file listing for " + strPath + ":  " + socket.GetError());
			Close();
		}	// end if
		return arrsResult;
	}	// end RetrieveFileListing method

	// Method for registering action events with this source object.
	// Parameters:	source:  Object; the object that was clicked on.
	// Returns:	None
	public void	TakeAction(Object source) {
		// Double-clicking a file in the listbox downloads it; double-clicking a directory falls
		// through to the base class.
		if (source.equals(buttonDownload) || (source.equals(fileListbox) && !IsListboxDirectory()))	// if the user wants to download the selected file in the server file share program
			HandleDownload(false);
		else if (source.equals(buttonResumeDownload))	// if the button to resume a download was pressed
			HandleDownload(true);
		else if (source.equals(buttonSearch))	// if the user wants to search the exposed directories
			HandleSearch();
		else
			super.TakeAction(source);
	}	// end TakeAction method
	
	// Method to return the selected item.
	// Parameters:  none
	// Returns:	String; the selected item.
	private	String	GetSelectedItem() {
		return fileListbox.GetSelectedItem();
	}	// end GetSelectedItem method

	// Method to return the filename of the selected item.
	// Parameters:  none
	// Returns:	String; the filename of the selected item.
	private	String	GetSelectedFilename() {
		return fileListbox.GetSelectedFilename();
	}	// end GetSelectedFilename method
	
	// Method to return a CRemoteFileListboxData object having all of the information about a file being downloaded from the server file share program.
	// Parameters:  none
	// Returns:	CRemoteFileListboxData; a CRemoteFileListboxData object having all of the information about a file being downloaded from the server file share program.
	private	CRemoteFileListboxData	GetItemData() {
		return (CRemoteFileListboxData) fileListbox.GetItemData();
	}	// end GetItemData method

	// Method for seeing whether an item in the file listbox is a directory.
	// Precondition:  something is selected in the listbox.
	// Parameters:  None
	// Returns:	boolean; true if the item is a directory, else false if it is a file.
	private boolean	IsListboxDirectory() {
		if (CFileListbox.IsListboxDirectory(fileListbox.getSelectedItem()) != 0)	// if the listbox item is a directory
			return true;
		else	// if the listbox item is a file
			return false;
	}	// end IsListboxDirectory method

	// Method to handle downloading a file at the behest of the user double-clicking on an item in the listbox or pressing a download button.
	// Parameters:	bResume:  boolean; an indicator of whether to resume the downloading, as opposed to initiate it.
	// Returns:	boolean; a value of true is returned if a download thread was found, else a value of false is returned.
	private	boolean HandleDownload(boolean bResume) {
		boolean	bResult	= false;
		// Find returns a free worker or creates one through NewReusableThread; null means none
		// could be had and the request is dropped.
		IReusableThread	reuse	= (IReusableThread) reusable.Find();
		
		if (reuse != null) {
			fdCurrent	= (CFileDownload) reuse;
			// The selected filename is the remote path and the selected item is the suggested
			// local name.
			fdCurrent.SetDownloadInfo(GetSelectedFilename(), GetSelectedItem(), fsf, GetItemData(), bResume);
			bResult	= true;
		}	// end if
		return bResult;
	}	// end HandleDownload method

	// Method to get the CReusable object.
	// Parameters:	none.
	// Returns:	CReusable; the CReusableThread object.
	public	CReusable	GetReusable() {
		return reusable;
	}	// end GetReusable method

	// Method to instantiate a new reusable thread.
	// Parameters:	none.
	// Returns:	IReusableThread; a reusable thread.
	public	IReusableThread	NewReusableThread() {
		return new CFileDownload(this, appletDialog, socket, options);
	}	// end NewReusableThread method

	// Method to see whether a download is in progress.
	// Parameters:	none.
	// Returns:	boolean; true if a download is in progress, else false.
	public	boolean	IsDownloading() {
		boolean	bResult		= false;
		int	nIndex		= 0;
		
		if (fdCurrent != null) {
			// IsUsed is already synchronized; this lock only guards against fdCurrent changing
			// while it is read.
			synchronized (fdCurrent) {
				bResult	= fdCurrent.IsUsed();
			}	// end synchronized
		}	// end if
		return bResult;
	}	// end IsDownloading method

	// Method to handle searching the exposed directory.
	// Parameters:	none
	// Returns:	boolean; a value of false is returned since searching is not yet implemented.
	private	boolean HandleSearch() {
		boolean	bResult	= false;	// the return value
		
		new CMessageBox(getTitle(), this, "Not yet implemented");	// display an error message
		return bResult;
	}	// end HandleSearch method

	// Method for registering item events with this source object.
	// Parameters:	e:  ItemEvent; the ItemEvent object to be registered.
	// Returns:	boolean; a value of true is returned if there were no errors in this call, else a value of false is returned if the event wasn't or couldn't be handled properly.
	public boolean Select(ItemEvent e) {
		Object	o	= ((e == null)? fileListbox : e.getItemSelectable());	// the object that was selected
		boolean	bEnable;
		
		if (o.equals(fileListbox)) {
			bEnable	= !IsListboxDirectory();
			buttonDownload.setEnabled(bEnable);
			// Resume is offered only for a file with a saved record matching this item's data.
			buttonResumeDownload.setEnabled(bEnable && options.IsResumable(GetSelectedFilename(), GetItemData()));
		}
		return super.Select(e);
	}	// end Select method

	// Method for closing the dialog and freeing up resources.
	// Parameters:  none
	// Returns:	boolean; a value of true is returned if the dialog was closed properly,
	//		otherwise a value of false was returned if it didn't.
	public boolean Close() {
		// Close, CloseSocket and Cancel all take the same path.
		return HandleCancel();
	}	// end Close method

	// Method for closing the socket.
	// Parameters:  none
	// Returns:	boolean; a value of true is returned if the dialog was closed properly,
	//		otherwise a value of false was returned if it didn't.
	public synchronized boolean CloseSocket() {
		return HandleCancel();
	}	// end CloseSocket method

	// Method for handling the cancel button
	// Parameters:  none
	// Returns:	boolean:  true if the cancel went all right
	protected boolean HandleCancel() {
		// The worker is stopped and joined before the socket closes, so it never reads from a
		// closed socket.
		if (fdCurrent != null) {
			fdCurrent.Terminate();
			CMisc.Join(fdCurrent);
		}	// end if
		if (socket != null) {	// if there was a socket it may not be closed yet
			if (socket.IsInitialized())
				WriteToDebugLog("Connection closed with" + FileShareMessage());
			socket.Close();
		}	// end if
		// The parent share frame is told in every case so it can drop this window.
		fsf.DownloadWindowClosing(this);
		return super.HandleCancel();
	}	// end HandleCancel method

	// Method to write a message in the log window.
	// Parameters:  strMessage:  String; the message to write to the log window.
	// Returns:  None.
	public	void	WriteLog(String strMessage) {
		WriteToDebugLog(strMessage);
	}	// end WriteLog method

	// Method to write text to the debug logging window.
	// Parameters:  strMessage:  String; the text to write out.
	// Returns:  None
	public	void	WriteToDebugLog(String strMessage) {
		CClientFrame.WriteDebugLog(appletDialog, strMessage);
	}	// end WriteToDebugLog method

}	// end CFileDownloadWindow class
