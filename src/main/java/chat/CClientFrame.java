/*
 * Abstract AWT chat client window that logs a user into a chat server over a command socket, keeps
 * a waiting list and conversation frames refreshed through a background list thread, and tears all
 * of it down again. Initialize builds the menus once, then EstablishConnection runs
 * GetServerConnection, which repeats login dialogs until a socket is logged in, the retries run
 * out or the user cancels. Commands pass through layered overloads that end in static helpers
 * taking an ISocketUser; those helpers read a fixed-length reply and log its outcome. The log
 * file, main frame and file share server are static and shared by every frame.
 */
package chat;

import jaldelin.CAboutbox;
import jaldelin.CAppletDialog;
import jaldelin.CButton;
import jaldelin.CListbox;
import jaldelin.CLogfile;
import jaldelin.CMisc;

import java.awt.AWTEvent;
import java.awt.FlowLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.util.Vector;

import ralsania.CCharacters;

import dalvovex.CSocket;

/**
 * Subclasses supply the login dialogs and their own menu handling. Implementing ISocketUser lets
 * the static login and command helpers below be handed this frame, so they can set its socket,
 * user name and log messages through it.
 */
public abstract class CClientFrame extends CChatFrame implements ISocketUser {
    /**
     * Command socket to the server. It is null while disconnected; GetServerConnection keeps
     * looping while it is null, and CloseSocket always resets it to null.
     */
    private CSocket socket;
    /**
     * nRetries of 0 means unlimited login attempts. nPort is copied from the login dialog, and
     * OpenUnsolicitedSocket connects to nPort + 1.
     */
    private int nRetries, nPort;
    private CAppletDialog appletDialog;
    /**
     * bInitializing stops a second EstablishConnection from starting while one is running.
     * bInitialized is set on a successful connection and cleared by CloseSocket.
     */
    private boolean bStandalone = false, bInitialized = false, bInitializing = false;
    private MenuItem miWaitingList, miDisconnect, miChangePassword, miExit, miAbout, miClose;
    private MenuBar menuBar;
    private CListbox listbox;
    /**
     * The list thread is created once and then reused across reconnects; StartWaitingListThread
     * only restarts its lists after the first time.
     */
    private CWaitingListThread wlt;
    private String strHost, strUser;
    /**
     * Open conversation frames. CloseSocket waits until this vector is empty, so each frame must
     * remove itself through RemoveConvFrame when it closes.
     */
    private Vector vectorConvFrame = new Vector();
    private CUnsolicitedClientSocket ucs;
    /**
     * Created lazily on the first standalone log write and shared by all frames; in an applet it
     * stays null.
     */
    private static CLogfile fileLog = null;
    /**
     * The waiting list menu item shows the action its next click performs: strDisable while the
     * list is running, strEnable while it is stopped.
     */
    private static final String
        strDisable = "Disable Waiting List",
        strEnable = "Enable Waiting List";
    private static CClientFrame cfMain = null;
    /**
     * One file share server for the whole process. SetSharePortAndServer starts it and
     * StopFileShareServer clears it, whichever frame makes the call.
     */
    private static CFileShareServer fsServer = null;

    /**
     * Description used in the log when no reply to a login command arrives.
     */
    private static final String LOGIN = "login";
    
    public static void SetMainFrame(CClientFrame cfMain) {
        CClientFrame.cfMain = cfMain;
    }
    
    public static CClientFrame GetMainFrame() {
        return(cfMain);
    }
    
    public CClientFrame(
            String strTitle,
            CAppletDialog appletDialog,
            int nRetries,
            int nWidth,
            int nHeight) {
        super(strTitle);
        this.appletDialog = appletDialog;
        // A negative retry count is clamped to 0, which the login loop treats as no limit; for
        // example -3 becomes 0.
        this.nRetries = (nRetries > 0) ? nRetries : 0;
        bStandalone = appletDialog.GetStandAlone();
        setVisible(true);
        setVisible(false);
        setSize(nWidth, nHeight);
        setLocation(100, 100);
        setLayout(new FlowLayout());
        // The waiting listbox is built here, before any menu or connection exists, so
        // GetWaitingList and DeinitWaitingListThread always have a listbox to work on if the
        // subclass returns one.
        listbox = CreateWaitingListbox();
    }
    
    /**
     * Also called after a Disconnect menu action to log in again. Because of that, menus and the
     * help window are built only while menuBar is still null. The result is whether a connection
     * was made.
     */
    public boolean Initialize() {
        //Create menus and help window only once
        if (menuBar == null) {
            InitMenu();
            CreateHelpWindow(true);
        }
        setVisible(false);
        return(EstablishConnection());
    }
    
    protected CListbox CreateGroupListbox() {
        return(null);
    }
    
    /**
     * nRC above 0 means the login worked, so the frame is shown and the lists start. 0 means a
     * confirmed dialog whose login failed, which is logged. A negative value means the dialog was
     * cancelled, and the frame is destroyed without a log line. A call made while another is
     * running skips all of this and just returns the current bInitialized.
     */
    private boolean EstablishConnection() {
        int nRC;
        
        if (!bInitializing) {
            bInitializing = true;
            nRC = GetServerConnection();
            if (nRC > 0) {
                setVisible(true);
                StartWaitingListThread();
                bInitialized = true;
            } else {
                if (nRC == 0)
                    WriteDebugLog("The "
                        + GetAppletName()
                        + " was unable to initialize.");
                Destroy();
            }
            bInitializing = false;
        }
        return(bInitialized);
    }
    
    protected CWaitingListThread GetWaitingListThread() {
        return(wlt);
    }
    
    /**
     * On the first call the thread is created, its lists are enabled and then the thread is
     * started. On later calls the existing thread only has its lists restarted. If
     * NewWaitingListThread returns null, wlt stays null and StartLists does nothing.
     */
    protected void StartWaitingListThread() {
        if (wlt == null
                && ((wlt = NewWaitingListThread()) != null)) {
            StartLists();
            wlt.start();
        } else {
            StartLists();
        }
    }
    
    protected void StartLists() {
        StartWaitingList();
        StartConversationList();
    }
    
    protected void StopLists() {
        StopWaitingList();
        StopConversationList();
    }
    
    protected CWaitingListThread NewWaitingListThread() {
        return(new CWaitingListThread(this));
    }
    
    /**
     * Returns false when there is no list thread. Otherwise it relabels the menu item to offer
     * Disable, since the list is now running.
     */
    protected boolean StartWaitingList() {
        boolean bRC = false;
        
        if (wlt != null) {
            if (miWaitingList != null)
                miWaitingList.setLabel(strDisable);
            wlt.Start();
            bRC = true;
        }
        return(bRC);
    }
    
    /**
     * The mirror of StartWaitingList: it relabels the item to offer Enable and stops the thread's
     * waiting list.
     */
    protected boolean StopWaitingList() {
        boolean bRC = false;
        
        if (wlt != null) {
            if (miWaitingList != null)
                miWaitingList.setLabel(strEnable);
            wlt.Stop();
            bRC = true;
        }
        return(bRC);
    }
    
    /**
     * The group and conversation start and stop methods below all just forward to the list thread,
     * and return false only when no thread exists.
     */
    protected boolean StartGroupList() {
        boolean bRC = false;
        
        if (wlt != null) {
            wlt.StartGroup();
            bRC = true;
        }
        return(bRC);
    }
    
    protected boolean StartConversationList() {
        boolean bRC = false;
        
        if (wlt != null) {
            wlt.StartConv();
            bRC = true;
        }
        return(bRC);
    }
    
    protected boolean StopGroupList() {
        boolean bRC = false;
        
        if (wlt != null) {
            wlt.StopGroup();
            bRC = true;
        }
        return(bRC);
    }
    
    protected boolean StopConversationList() {
        boolean bRC = false;
        
        if (wlt != null) {
            wlt.StopConv();
            bRC = true;
        }
        return(bRC);
    }
    
    /**
     * The Client menu ends up holding the waiting list item, a separator, Disconnect, an optional
     * Close, and Exit, followed by a Help menu. When CreateCustomMenuItems returns false, none of
     * the standard items are created and the bar is never set on the frame. Initialize will not
     * retry in that case, because menuBar is already non-null.
     */
    private void InitMenu() {
        Menu
            menuClient = new Menu("Client");
        
        if ((menuBar = new MenuBar()) != null
                && menuClient != null) {
            menuBar.add(menuClient);
            if (CreateCustomMenuItems(menuBar)) {
                if ((miWaitingList = CreateWaitingListMenuItem()) != null)
                    menuClient.add(miWaitingList);
                miDisconnect = CMisc.CreateMenuItem(
                    "Disconnect from " + GetServerString(),
                    this,
                    'd');
                // The Close item is added only when a subclass overrides CreateCloseMenuItem;
                // GetCloseMenuHelp and HandleMenuItem both allow it to be null.
                miClose = CreateCloseMenuItem();
                miExit = CMisc.CreateMenuItem(
                    "Exit Program",
                    this
                    );
                if (miDisconnect != null
                        && miExit != null) {
                    menuClient.add("-");
                    menuClient.add(miDisconnect);
                    if (miClose != null)
                        menuClient.add(miClose);
                    menuClient.add(miExit);
                    AddHelpMenu(menuBar);
                    setMenuBar(menuBar);
                }
            }
        }
    }
    
    protected MenuItem CreateCloseMenuItem() {
        return(null);
    }
    
    protected void EnableDisconnectMenuItem(boolean bEnable) {
        if (miDisconnect != null)
            miDisconnect.setEnabled(bEnable);
    }
    
    /**
     * Hook for subclasses to add their own menus to the bar ahead of the standard items; returning
     * false stops InitMenu from building the standard items.
     */
    protected boolean CreateCustomMenuItems(MenuBar menuBar) {
        return(true);
    }
    
    protected MenuItem CreateWaitingListMenuItem() {
        return(CMisc.CreateMenuItem(strDisable, this));
    }
    
    /**
     * InitMenu never calls this. A subclass that wants the item calls it and adds the result
     * itself, and storing it in miChangePassword lets HandleMenuItem route the click to
     * ChangePassword.
     */
    protected MenuItem CreateChangePasswordMenuItem() {
        miChangePassword =
            CMisc.CreateMenuItem("Change Password" , this);
        return(miChangePassword);
    }
    
    /**
     * miAbout is assigned inside the condition, so it is set even if it is the only part to
     * succeed. The Help menu is added to the bar only when the show/hide item and the About item
     * both exist.
     */
    protected boolean AddHelpMenu(MenuBar menuBar) {
        MenuItem miShowHide;
        Menu menuHelp = new Menu("Help");
        boolean bRC;
        
        miShowHide = CreateShowHideHelpMenuItem();
        bRC = (menuHelp != null
            && miShowHide != null
            && (miAbout = CMisc.CreateMenuItem(
            "About " + GetAppletName(),
            this))
                != null);
        if (bRC) {
            menuBar.add(menuHelp);
            menuHelp.add(miShowHide);
            menuHelp.add("-");
            menuHelp.add(miAbout);
        }
        return(bRC);
    }
    
    public boolean IsFileSharer() {
        return(false);
    }
    
    public String GetAppletName() {
        return(appletDialog.GetAppletName());
    }
    
    /**
     * Appends this client's Client and Help menu sections to the superclass help text, one
     * CRLF-ended line per entry.
     */
    protected String GetMenuHelpText() {
        return(super.GetMenuHelpText()
            + "    Client Menu:" + CCharacters.CRLF
            + GetClientMenuHelp()
            + "    Help Menu:" + CCharacters.CRLF
            + GetShowHideHelpText()
            + "        About menu item:" + CCharacters.CRLF
            + "            Version and copyright information" + CCharacters.CRLF
            + "            E-mail address for support and web site" + CCharacters.CRLF
            );
    }

    /**
     * Sections follow the Client menu's order. It reads miExit's label, so it may run only after
     * InitMenu has created the Exit item.
     */
    protected String GetClientMenuHelp() {
        return(
            GetGroupMenuHelp()
            + GetWaitingListMenuHelp()
            + "        Disconnect from " + GetServerString() + " menu item:" + CCharacters.CRLF
            + "            " + GetDisconnectHelpText() + CCharacters.CRLF
            + GetDisconnectDialogHelp()
            + GetCloseMenuHelp()
            + "        " + miExit.getLabel() + " menu item:" + CCharacters.CRLF
            + "            " + GetDisconnectHelpText() + CCharacters.CRLF
            + "            Terminates this program" + CCharacters.CRLF
            + GetCustomMenuHelpText() + CCharacters.CRLF
            );
    }

    protected String GetDisconnectDialogHelp() {
        return("            Causes the Login Dialog to appear"
            + GetPostClientStuff() + CCharacters.CRLF);
    }
    
    /**
     * Returns an empty string when the frame has no Close item, so the help leaves that entry out.
     */
    protected String GetCloseMenuHelp() {
        String
            strClose = "";
        
        if (miClose != null)
            strClose = "        "
                + miClose.getLabel() + " menu item:" + CCharacters.CRLF
                + "            Close this window only" + CCharacters.CRLF
                + "            Terminates this program" + GetPostClientStuff()
                + CCharacters.CRLF;
        return(strClose);
    }
    
    protected String GetPostClientStuff() {
        return("");
    }
    
    /**
     * Both labels are described, because the same menu item switches between them as the list is
     * stopped and started.
     */
    protected String GetWaitingListMenuHelp() {
        return(
            "        " + strDisable + " menu item:" + CCharacters.CRLF
            + "            Keeps Waiting List from being updated periodically" + CCharacters.CRLF
            + "            Decreases the load on the " + GetServerString() + CCharacters.CRLF
            + "            " + GetDisableHelpText() + CCharacters.CRLF
            + "            Causes '" + strEnable
                + "' to appear for this menu item" + CCharacters.CRLF
            + "        " + strEnable + " menu item:" + CCharacters.CRLF
            + "            Has Waiting List automatically updated periodically" + CCharacters.CRLF
            + "            Increases the load on the " + GetServerString() + CCharacters.CRLF
            + "            " + GetEnableHelpText() + CCharacters.CRLF
            + "            Causes '" + strDisable
                + "' to appear for this menu item" + CCharacters.CRLF
            );
    }
    
    protected String GetGroupMenuHelp() {
        return("");
    }
    
    protected String GetDisableHelpText() {
        return("Should select this if you are not looking for someone with which to converse or invite into a "
            + GetGroupType());
    }
    
    protected String GetEnableHelpText() {
        return("Should select this only if you are looking for someone with which to converse or invite into a "
            + GetGroupType());
    }
    
    protected String GetDisconnectHelpText() {
        return("Removes you from any " + GetGroupType() + "s in which you are participating");
    }
    
    protected String GetCustomMenuHelpText() {
        return("");
    }
    
    protected String GetChangePasswordMenuHelpText() {
        return("        Change Password menu item:" + CCharacters.CRLF
            + "            Allows you to change the " + GetServerString()
                + " administrator password which is used in the admin login dialog"
                + CCharacters.CRLF
            + "            The dialog which comes up requires you to enter the new password twice"
            + CCharacters.CRLF
            );
    }
    
    protected String GetOtherHelpText() {
        return(GetWaitingListHelpText());
    }
    
    public boolean IsInitialized() {
        return(bInitialized);
    }
    
    public String GetHost() {
        return(strHost);
    }
    
    public String SetHost(String strHost) {
        this.strHost = strHost;
        return(strHost);
    }
    
    public int GetPort() {
        return(nPort);
    }
    
    public String SetName(String strName) {
        return(SetUser(strName));
    }
    
    public String GetName() {
        return(GetUser());
    }
    
    protected CAppletDialog GetApplet() {
        return(appletDialog);
    }
    
    protected CSocket GetCommandSocket() {
        return(socket);
    }
    
    public CSocket SetCommandSocket(CSocket socket) {
        this.socket = socket;
        return(socket);
    }
    
    /**
     * Each pass shows a fresh login dialog: the standalone one has no preset host, while the
     * applet one gets GetHostName and the port parameter. nRC is 1 when the login succeeded, 0
     * when a confirmed dialog's login failed, and -1 when the dialog was cancelled or not created;
     * the loop ends on a cancel, on a socket being set, or when retries run out. For example, with
     * nRetries 3 and three failed logins that each closed the socket, r reaches 3, nRC is 0 and
     * the limit message is logged.
     */
    protected int GetServerConnection() {
        int
            r = 0,
            nRC = 0;
        CClientLoginDialog
            cdlog = null;
        
        String strHostname = GetHostName();
        
        while ((nRetries == 0 || r < nRetries) && socket == null
                && (cdlog == null || cdlog.GetResult())) {
            cdlog = appletDialog.GetStandAlone() ?
                NewClientLoginDialog()
                : NewClientLoginDialog(strHostname, appletDialog.getParameter("port"));
            if (cdlog != null && cdlog.GetResult())
                nRC = HandleLoginDialogResult(cdlog) ? 1 : 0;
            else
                nRC = -1;
            r++;
        }
        if (socket == null && r == nRetries
                && nRetries > 1 && nRC == 0)
            WriteDebugLog(
                GetClientString() 
                + "has exceeded maximum number of attempts, "
                + nRetries + " to connect to the " + GetServerString()
                );
        // Only a successful login goes on to the unsolicited socket, whose default setup just
        // reports success. The share port step runs for any outcome except a cancel.
        if (nRC > 0)
            nRC = InitUnsolicitedSocket();
        if (nRC >= 0)
            SetSharePort();
        return(nRC);
    }
    
    private String GetHostName() {
        String
            appletHost,
            strParamHost,
            strHost = null;
        boolean
            bAppletHostNull,
            bLoopback;
        
        if (!appletDialog.GetStandAlone()) {
            appletHost = appletDialog.getCodeBase().getHost();
            strParamHost = appletDialog.getParameter("hostname");
            bLoopback = strParamHost != null
                && strParamHost.equals("127.0.0.1");
            if (strParamHost != null
                    && !strParamHost.equals("") && !bLoopback)
                strHost = strParamHost;
            else
                strHost = appletHost;
            bAppletHostNull = strHost.equals("");
            if (bAppletHostNull && bLoopback)
                strHost = strParamHost;
        }
        return(strHost);
    }
    
    protected abstract CClientLoginDialog NewClientLoginDialog();
    protected abstract CClientLoginDialog NewClientLoginDialog(String strHostname, String strPort);
    
    /**
     * Host and port are stored before the login, so GetHost and GetPort, and therefore
     * OpenUnsolicitedSocket, see the values from the last dialog even when the login fails.
     */
    protected boolean HandleLoginDialogResult(CClientLoginDialog cdlog) {
        strHost = cdlog.GetRemoteHostName();
        nPort = cdlog.GetPort();
        return(DoSocketLogin(
            this,
            strHost,
            nPort,
            cdlog.GetID()));
    }
    
    /**
     * The new socket is handed to the user before it is checked, so a failure can be cleaned up
     * through iSockUser.CloseSocket. The result is true only when the socket opened, the server's
     * greeting was positive and the login was accepted.
     */
    public static boolean DoSocketLogin(
            ISocketUser iSockUser,
            String strHost,
            int nPort,
            String strID) {
        CSocket csCommand;
        boolean bRC = false;
        
        if ((csCommand = new CSocket(strHost, nPort)) != null) {
            iSockUser.SetCommandSocket(csCommand);
            if (csCommand.IsInitialized())
                bRC = HandleLoginResponse(
                    iSockUser,
                    csCommand,
                    strHost,
                    nPort,
                    strID);
            else {
                iSockUser.WriteToDebugLog("Unable to open " + GetSocketString(iSockUser)
                    + " on host " + strHost + ", port " + nPort + ":  "
                    + csCommand.GetError() );
                iSockUser.CloseSocket();
            }
        }
        return(bRC);
    }
    
    /**
     * The greeting is read as one status character plus the response terminator, and only that
     * first character is compared with the positive response. The login is sent with bCloseOnExit
     * true, so a refused ID closes the socket. The user name is recorded only after the login is
     * accepted.
     */
    private static boolean HandleLoginResponse(
            ISocketUser iSockUser,
            CSocket csCommand,
            String strHost,
            int nPort,
            String strID) {
        boolean bRC = false;
        int nRespSize = CChatMisc.RESPONSE_TERMINATOR.length();
        String strStatus = csCommand.ReadString(nRespSize + 1);
        
        if (strStatus != null && strStatus.charAt(0) ==
                    CChatMisc.POSITIVE_RESPONSE.charAt(0)) {
            iSockUser.WriteToDebugLog("Opened " + GetSocketString(iSockUser)
                + " on host " + strHost
                + ", port " + nPort);
            if (bRC = SendLoginCommand(iSockUser, csCommand, strID, true))
                iSockUser.SetUser(strID);
        } else {
            iSockUser.WriteToDebugLog("Unable to open " + GetSocketString(iSockUser)
                + " on host " + strHost + ", port " + nPort);
            iSockUser.WriteToDebugLog("Probable cause is that the "
                + GetServerString(iSockUser)
                + " has its maximum number of open connections");
            iSockUser.CloseSocket();
        }
        return(bRC);
    }
    
    /**
     * By default no unsolicited socket is opened and 1 is returned, so GetServerConnection still
     * counts the login as successful; subclasses can call OpenUnsolicitedSocket from here.
     */
    protected int InitUnsolicitedSocket() {
        return(1);
    }
    
    /**
     * The second socket uses the command port plus one, so a command port of 5000 gives 5001. If
     * it cannot be opened, the command socket is closed as well. If the server refuses the
     * UNSOLICITED command, WriteCommandResponse closes the command socket through CloseSocket, and
     * then the new socket is closed here too.
     */
    protected boolean OpenUnsolicitedSocket() {
        CSocket csNew;
        int nSocketPort = GetPort() + 1;
        boolean bRC = false;
        
        if ((csNew = new CSocket(GetHost(), nSocketPort)) != null
                && csNew.IsInitialized()) {
            WriteDebugLog("Opened unsolicited socket connection with "
                + GetServerString() + " on host " + GetHost() + ", port " + nSocketPort);
            if (!(bRC = StartUnsolicitedProcessing(csNew)))
                csNew.Close();
        } else {
            if (csNew != null) {
                WriteDebugLog("Unable to open unsolicited socket connection with "
                    + GetServerString() + " on host " + GetHost() + ", port " + nSocketPort
                    + ":  " + csNew.GetError());
                CloseSocket();
            }
        }
        return(bRC);
    }
    
    
    private boolean StartUnsolicitedProcessing(CSocket csNew) {
        String strUser = GetUser();
        // The short-circuit order matters: the server must accept UNSOLICITED with the user name
        // before the listener object is built, and its thread starts only when everything
        // succeeded.
        boolean bRC =
            SendOneParameterCommand(
                csNew,
                CChatMisc.UNSOLICITED,
                strUser,
                1,
                "unsolicited",
                "Failed to initialize unsolicited socket for " + strUser,
                "Initialized unsolicited socket for " + strUser,
                true)
                && (ucs = CreateUnsolClientSocket(csNew, strUser)) != null
                && ucs.Initialized();
        if (bRC)
            ucs.start();
        return(bRC);
    }
    
    /**
     * Overridable factory for the listener on the unsolicited socket; it receives the logged-in
     * user name and the applet dialog.
     */
    protected CUnsolicitedClientSocket CreateUnsolClientSocket(CSocket csNew,
        String strUser) {
        return(new CUnsolicitedClientSocket(csNew, strUser, appletDialog));
    }
    
    /**
     * Overridable hook that GetServerConnection calls after every login attempt that was not
     * cancelled.
     */
    protected boolean SetSharePort() {
        return(SetSharePortAndServer());
    }
    
    protected boolean SetSharePortAndServer() {
        boolean
            bRC = false;
        int nPort;
        
        // The file share server is static and shared by every client frame. When it already exists
        // this returns true without sending the share port again; SET_SHARE_PORT is sent only by the
        // frame that started the server, and only when a command socket exists.
        if (CFileShareFrame.IsSharing()) {
            nPort = CFileShareFrame.GetSharePort();
            if (fsServer != null)
                bRC = true;
            else if ((bRC = StartFileShareServer())
                    && socket != null)
                bRC = SendOneParameterCommand(
                    CChatMisc.SET_SHARE_PORT,
                    String.valueOf(nPort),
                    1,
                    "Set Share Port",
                    "Could not set port " + nPort + " for sharing",
                    "Port " + nPort + " was set for sharing",
                    false);
        }
        return(bRC);
    }
    
    /**
     * The static fsServer is assigned before its Initialized check, and its thread is started only
     * when that check passes.
     */
    private boolean StartFileShareServer() {
        boolean bRC = false;
        
        if ((fsServer = new CFileShareServer(
                appletDialog,
                 CFileShareFrame.GetOptionsProperties())) != null
                && fsServer.Initialized()) {
            WriteDebugLog("The File Share Server has been initialized.");
            fsServer.start();
            bRC = true;
        } else
            WriteDebugLog("The File Share Server was unable to initialize.");
        return(bRC);
    }
    
    public String GetUser() {
        return(strUser);
    }
    
    public String SetUser(String strUser) {
        this.strUser = strUser;
        return(strUser);
    }
    
    public String GetServerAppType() {
        return(CChatMisc.CHAT);
    }
    
    public String GetClientAppType() {
        return(CChatMisc.CHAT);
    }
    
    protected String GetClientString() {
        return(GetClientString(this));
    }
    
    /**
     * The client string ends in a space, so callers append the next word directly, as in
     * GetClientString() + "unable to ...".
     */
    private static String GetClientString(ISocketUser iSockUser) {
        return(iSockUser.GetClientAppType() + " client ");
    }
    
    private String GetSocketString() {
        return(GetSocketString(this));
    }
    
    private static String GetSocketString(ISocketUser iSockUser) {
        return(
            iSockUser.GetClientAppType() + " socket connection with "
            + GetServerString(iSockUser));
    }
    
    protected String GetServerString() {
        return(GetServerString(this));
    }
    
    /**
     * The server's name in every log line is the server app type followed by " Server".
     */
    private static String GetServerString(ISocketUser iSockUser) {
        return(iSockUser.GetServerAppType() + " Server");
    }

    protected CFileShareServer GetFileShareServer() {
        return(fsServer);
    }

    /**
     * Returns 0 when no file share server is running.
     */
    public int GetNumberIncomingConnections() {
        return(fsServer == null ? 0 : fsServer.GetNumberConnections());
    }
    
    /**
     * Logs in on this frame's current command socket, using the same messages as DoSocketLogin.
     */
    public boolean SendLoginCommand(String strID, boolean bCloseOnExit) {
        return(SendLoginCommand(this, GetCommandSocket(), strID, bCloseOnExit));
    }
    
    /**
     * The command number and both messages come from the ISocketUser, so any socket user can
     * supply its own login command and wording while sharing this exchange, which expects a
     * one-character reply.
     */
    private static boolean SendLoginCommand(ISocketUser iSockUser, CSocket csCommand, String strID, boolean bCloseOnExit) {
        return(SendOneParameterCommand(
            iSockUser,
            csCommand,
            iSockUser.GetLoginCommand(),
            strID,
            1,
            LOGIN,
            iSockUser.GetNegativeLoginResponse(strID),
            iSockUser.GetPositiveLoginResponse(strID),
            bCloseOnExit));
    }

    /**
     * Overridable so another client type can log in with a different command.
     */
    public int GetLoginCommand() {
        return(CChatMisc.LOGIN);
    }
	
	/**
	 * Uses LOGIN_PASSWORD with the ID and password as two parameters, and logs the same messages as
	 * the plain login.
	 */
	protected boolean SendLoginPasswordCommand(String strID,
		String strPassword,
		boolean bCloseOnExit) {
		return(
			SendNParameterCommand(CChatMisc.LOGIN_PASSWORD,
				new String[] {strID, strPassword},
				1,
				LOGIN,
				GetNegativeLoginResponse(strID),
				GetPositiveLoginResponse(strID),
				bCloseOnExit)
			);
	}
    
    public String GetPositiveLoginResponse(String strID) {
        return(GetPositiveLoginResponse(this, strID));
    }
    
    public static String GetPositiveLoginResponse(ISocketUser iSockUser, String strID) {
        return(GetClientString(iSockUser) + strID 
            + " successfully logged into " + GetServerString(iSockUser));
    }
    
    public String GetNegativeLoginResponse(String strID) {
        return(GetNegativeLoginResponse(this, strID));
    }
    
    /**
     * Used for a refused login; the message assumes a refusal means the ID is already taken.
     */
    public static String GetNegativeLoginResponse(String strID, String strServerString) {
        return("The ID " + strID + " is already in use on the " + strServerString);
    }
    
    public static String GetNegativeLoginResponse(ISocketUser iSockUser, String strID) {
        return(GetNegativeLoginResponse(strID, GetServerString(iSockUser)));
    }
    
    /**
     * Marks the command socket busy while a menu command uses it, so GetAList skips its refresh
     * rather than mixing its request into the exchange. It does nothing while disconnected.
     */
    protected void SetBusy(boolean bBusy) {
        if (socket != null)
            socket.SetBusy(bBusy, this);
    }
    
    /**
     * The superclass gets the event first, then the subclass's HandleCustomMenuItem, and only then
     * this frame's own items. The busy flag is cleared on whatever socket is current at the end;
     * after Disconnect this is the socket from the new login.
     */
    public boolean HandleMenuItem(AWTEvent event, MenuItem item) {
        boolean bHandled;
        
        SetBusy(true);
        bHandled =
            (super.HandleMenuItem(event, item)) ||
            HandleCustomMenuItem(event, item);
        if (!bHandled) {
            bHandled = true;
            if (miWaitingList != null
                    && item == miWaitingList)
                HandleWaitingList();
            else if (item == miDisconnect)
                HandleDisconnectMenuItem();
            else if (item == miChangePassword)
                ChangePassword();
            else if (item == miClose)
                Close();
            else if (item == miExit)
                HandleExitMenuItem();
            else if (item == miAbout)
                DoAboutbox();
            else
                bHandled = false;
        }
        SetBusy(false);
        return(bHandled);
    }
    
    /**
     * The dialog returns null when cancelled, and then nothing is sent. The server's reply is a
     * single status character that is compared with the negative response; a missing reply is
     * logged with the socket error.
     */
    protected void ChangePassword() {
        String strPassword;
        
        if ((strPassword =
                CChangePasswordDialog.DoChangePasswordDialog(this))
                != null) {
            strPassword = SendOneParameterCommand(
                CChatMisc.CHANGE_PASSWORD,
                strPassword,
                1);
            if (strPassword == null)
                WriteDebugLog("Unable to receive change password response from "
                    + GetServerString() + ":  " + GetSocketError());
            else if (strPassword.charAt(0) == CChatMisc.NEGATIVE_RESPONSE.charAt(0))
                WriteDebugLog("The " + GetServerString()
                    + " is unable to change the password");
            else
                WriteDebugLog("The " + GetServerString()
                    + " successfully changed the password");
        }
    }
    
    protected void DoAboutbox() {
        new CAboutbox(
            miAbout.getLabel(),
            this,
            GetAboutIndentation()
                + GetAppletName() + " " + GetVersion(),
            1999,
            2000,
            appletDialog.GetStandAlone());
    }
    
    protected String GetVersion() {
        return("1.12");
    }
    
    protected abstract boolean HandleCustomMenuItem(AWTEvent event, MenuItem item);
    
    /**
     * The socket is closed as part of the disconnect, and Initialize then brings the login dialog
     * back. The menus already exist, so they are not rebuilt.
     */
    protected void HandleDisconnectMenuItem() {
        SendDisconnectCommand(true);
        Initialize();
    }
    
    protected void HandleExitMenuItem() {
        Close();
    }
    
    protected String GetAboutIndentation() {
        return("               ");
    }
    
    /**
     * Toggles on the thread's connected state rather than on the menu label. It returns false when
     * there is no list thread.
     */
    protected boolean HandleWaitingList() {
        boolean bRC = false;
        
        if (wlt != null) {
            if (wlt.IsConnected())
                bRC = StopWaitingList();
            else
                bRC = StartWaitingList();
        }
        return(bRC);
    }
    
    /**
     * Synchronized on the frame, like CloseSocket, which calls it with false while already holding
     * the monitor; Java monitors are reentrant, so that nested call does not block.
     */
    private synchronized boolean SendDisconnectCommand(boolean bCloseSocket) {
        return(SendParameterlessCommand(
            CChatMisc.DISCONNECT,
            GetAppletName() + " Disconnecting from " + GetServerString(),
            bCloseSocket));
    }
    
    public void GetConversationList() {
    }
    
    public void GetGroupList() {
    }
    
    /**
     * Refreshes the waiting listbox from the server, then lets the ListboxModified hook react to
     * the change.
     */
    public void GetWaitingList() {
        GetList(CChatMisc.GET_WAITING_LIST, listbox, "waiting");
        ListboxModified();
    }
    
    protected void GetList(int nCommand, CListbox listbox, String strListName) {
            GetAList(nCommand, listbox, strListName + " list:  ", null, null);
    }
    
    /**
     * The request is skipped entirely when there is no socket or the socket is busy. A null reply
     * is logged and posts the Disconnect menu item as an action event, which leads to a disconnect
     * and a new login. An empty reply for a conversation closes its frame; any other reply is
     * merged into the listbox. Exceptions are logged and ignored, and the finally block always
     * clears the busy flag.
     */
    private void GetAList(int nCommand, CListbox listbox, String strListType,
            String[] parameters, CConvFrame conv) {
        String strList = null;
        
        if (socket != null && !socket.IsBusy()) {
            try {
                SetBusy(true);
                if (CChatMisc.SendNParameterCommand(socket, nCommand, parameters))
                    strList = CAdminRequest.GetResponse(socket, appletDialog);
                SetBusy(false);
                if (strList == null) {
                    WriteDebugLog(GetClientString() + "unable to get the " 
                        + strListType + socket.GetError());
                    PostActionEvent(miDisconnect);
                } else if (conv != null && strList.length() == 0)
                        conv.Close();
                else
                    HandleListbox(strList, listbox);
            } catch (Exception e) {
                WriteDebugLog(GetClientString()
                    + "exception:  " + e.getMessage() + " is being ignored");
            } finally {
                SetBusy(false);
            }
        }
    }
    
    /**
     * Merges the reply into the listbox instead of rebuilding it. For example, a listbox holding
     * a, b and c with a reply of b and d loses a and c, keeps b where it was, and gains d.
     */
    protected void HandleListbox(String strList, CListbox listbox) {
        Vector vectorNewList;
        
        if ((vectorNewList = ParseList(strList)) != null
                && listbox != null) {
            RemoveItems(vectorNewList, listbox);
            AddItems(vectorNewList, listbox);
        }
    }
    
    /**
     * Each item, including the last, must end with the terminator's first character; with T as
     * that character, "aTbT" gives a and b. An empty reply gives an empty vector.
     */
    protected Vector ParseList(String strList) {
        Vector vectorNewList = new Vector();
        String strItem;
        char
            cTerminator = CChatMisc.RESPONSE_TERMINATOR.charAt(0);
        int
            nStart = 0,
            nEnd = 0,
            nLength = strList.length();
        
        if (vectorNewList != null)
            while (nStart < nLength) {
                nEnd = strList.indexOf(cTerminator, nStart);
                strItem = strList.substring(nStart, nEnd);
                vectorNewList.addElement(strItem);
                nStart = nEnd + 1;
            }
        return(vectorNewList);
    }
    
    /**
     * Walks from the last row back, so removing a row does not shift rows not yet visited. Names
     * that are still present are taken out of the new list, leaving only new names for AddItems.
     */
    private void RemoveItems(Vector vectorNewList, CListbox listbox) {
        String strItem;
        
        for (int nItem = listbox.getItemCount() - 1; nItem >= 0; nItem--) {
            strItem = listbox.getItem(nItem);
            if (vectorNewList.contains(strItem))
                vectorNewList.removeElement(strItem);
            else
                listbox.remove(strItem);
        }
    }
    
    /**
     * Adds whatever RemoveItems left in the vector, which is the names not already in the listbox,
     * in reply order.
     */
    private void AddItems(Vector vectorNewList, CListbox listbox) {
        for (int nItem = 0, nTotal = vectorNewList.size();
                nItem < nTotal; nItem++)
            listbox.addItem(
                (String)vectorNewList.elementAt(nItem),
                -1);
    }
    
    protected Vector GetConvFrameVector() {
        return(vectorConvFrame);
    }
    
    /**
     * Opens one conversation frame for each selected name that has none yet, so selecting a name
     * twice does not open a second frame.
     */
    public void HandleConversationFrames(CListbox listbox) {
        String[] astrSelections;
        
        if (vectorConvFrame != null) {
            if ((astrSelections = listbox.getSelectedItems()) != null)
                for (int nItem = 0; nItem < astrSelections.length; nItem++) {
                    if (ConvFrameExists(astrSelections[nItem]) == null)
                        AddConvFrame(CreateConvFrame(astrSelections[nItem]));
            }
        }
    }
    
    public CConvFrame CreateConvFrame(String strConv) {
        return(new CConvFrame(strConv, this));
    }
    
    protected void AddConvFrame(CConvFrame conv) {
        vectorConvFrame.addElement(conv);
    }
    
    /**
     * Linear search by conversation name. It ends either on a match or when elementAt throws at
     * the end of the vector, and returns null when nothing matches.
     */
    protected CConvFrame ConvFrameExists(String strConvName) {
        CConvFrame conv = null;
        
        if (vectorConvFrame != null) {
            try {
                for (int nIndex = 0;
                        conv == null;
                        nIndex++) {
                    if (strConvName.equals(
                            ((CConvFrame)vectorConvFrame.elementAt(nIndex))
                            .GetConv()))
                        conv = (CConvFrame)vectorConvFrame.elementAt(nIndex);
                }
            } catch (ArrayIndexOutOfBoundsException e) {}
        }
        return(conv);
    }

    /**
     * The wait loop in CloseSocket depends on each closing frame calling this to remove itself.
     */
    public void RemoveConvFrame(CConvFrame conv) {
        if (vectorConvFrame != null)
            vectorConvFrame.removeElement(conv);
    }

    protected void GetListsOfUsers() {
        if (vectorConvFrame != null) {
            try {
                // This walk over the conversation frames also ends by catching the out-of-range
                // exception from elementAt. Each frame gets its member list refreshed through
                // GET_CONVERSATION_USERS.
                for (int nIndex = 0; ; nIndex++)
                    GetListOfUsers((CConvFrame)vectorConvFrame.elementAt(nIndex));
            } catch (ArrayIndexOutOfBoundsException e) {}
        }
    }

    /**
     * The conversation's number (the name of a group follows it after a space) is sent as the
     * single parameter, and the frame is passed so that an empty reply closes it.
     */
    private void GetListOfUsers(CConvFrame conv) {
        // A conversation named "7 Team" sends only "7" as the parameter.
        GetAList(CChatMisc.GET_CONVERSATION_USERS,
            conv.GetListbox(),
            "list of users in " + GetGroupType() + " " + conv.GetConv() + ":  ",
            new String[] {conv.GetConv().split(" ")[0]},
            conv);
    }

    public void JoinConversation(CChatConvFrame frame) {
    }
    
    public void SendText(String strLine, String strText) {
    }
    
    /**
     * Without a socket, nothing is sent and the call counts as a success. When bCloseOnExit is
     * set, the result becomes CloseSocket's result instead of the send's.
     */
    protected boolean SendParameterlessCommand(
            int nCommand,
            String strMessage,
            boolean bCloseOnExit)
            {
        int nLength = 0;
        boolean bRC;
        
        if (socket != null && strMessage != null)
            WriteDebugLog(strMessage);
        bRC = (socket == null
            || CChatMisc.SendParameterlessCommand(socket, nCommand));
        if (bCloseOnExit)
            bRC = CloseSocket();
        return(bRC);
    }
    
    /**
     * Returns the raw reply, or null when sending or reading failed. This overload uses the
     * frame's own command socket.
     */
    protected String SendOneParameterCommand(
            int nCommand,
            String strParameter,
            int nExpectedResponseLength
            ) {
        return(SendOneParameterCommand(
            socket,
            nCommand,
            strParameter,
            nExpectedResponseLength));
    }
    
    protected String SendOneParameterCommand(
            CSocket csCommand,
            int nCommand,
            String strParameter,
            int nExpectedResponseLength
            ) {
        return(SendOneParameterCommand(
            this,
            csCommand,
            nCommand,
            strParameter,
            nExpectedResponseLength));
    }
    
    private static String SendOneParameterCommand(
            ISocketUser iSockUser,
            CSocket csCommand,
            int nCommand,
            String strParameter,
            int nExpectedResponseLength
            ) {
        return(
            HandleCommandResponse(
                iSockUser,
                CChatMisc.SendOneParameterCommand(csCommand, nCommand, strParameter),
                csCommand,
                nExpectedResponseLength));
    }
    
    protected String SendNParameterCommand(CSocket csCommand,
            int nCommand,
            String[] parameters,
            int nExpectedResponseLength
            ) {
        return(
            HandleCommandResponse(
                CChatMisc.SendNParameterCommand(csCommand, nCommand, parameters),
                csCommand,
                nExpectedResponseLength));
    }
    
    private String HandleCommandResponse(boolean bSuccess,
            CSocket csCommand,
            int nExpectedResponseLength
            ) {
        return(HandleCommandResponse(this, bSuccess, csCommand, nExpectedResponseLength));
    }
    
    /**
     * Reads exactly the expected length plus the terminator length; with an expected length of 1
     * and a terminator of length t, it reads 1 + t characters. A failed send logs the socket error
     * and returns null.
     */
    private static String HandleCommandResponse(
            ISocketUser iSockUser,
            boolean bSuccess,
            CSocket csCommand,
            int nExpectedResponseLength
            ) {
        String strResponse = null;
        
        if (bSuccess)
            strResponse = csCommand.ReadString(
                nExpectedResponseLength
                + CChatMisc.RESPONSE_TERMINATOR.length());
        else
            WriteUnableToTalk(iSockUser, csCommand);
        return(strResponse);
    }
    
    protected void WriteUnableToTalk(CSocket csCommand) {
        WriteUnableToTalk(this, csCommand);
    }
    
    private static void WriteUnableToTalk(ISocketUser iSockUser, CSocket csCommand) {
        iSockUser.WriteToDebugLog(
            GetClientString(iSockUser) 
            + "unable to talk to the " + GetServerString(iSockUser) + ":  " 
            + csCommand.GetError());
    }

    /**
     * These overloads add logging on top of the raw send and reduce the reply to true or false
     * through WriteCommandResponse.
     */
    protected boolean SendOneParameterCommand(
            int nCommand,
            String strParameter,
            int nExpectedResponseLength,
            String strDescription,
            String strFailMessage,
            String strSuccessMessage,
            boolean bCloseOnExit)
            {
        return(SendOneParameterCommand(
            socket,
            nCommand,
            strParameter,
            nExpectedResponseLength,
            strDescription,
            strFailMessage,
            strSuccessMessage,
            bCloseOnExit));
    }
    
    protected boolean SendOneParameterCommand(
            CSocket csCommand,
            int nCommand,
            String strParameter,
            int nExpectedResponseLength,
            String strDescription,
            String strFailMessage,
            String strSuccessMessage,
            boolean bCloseOnExit)
            {
        return(SendOneParameterCommand(
            this,
            csCommand,
            nCommand,
            strParameter,
            nExpectedResponseLength,
            strDescription,
            strFailMessage,
            strSuccessMessage,
            bCloseOnExit));
    }
    
    protected static boolean SendOneParameterCommand(
            ISocketUser iSockUser,
            CSocket csCommand,
            int nCommand,
            String strParameter,
            int nExpectedResponseLength,
            String strDescription,
            String strFailMessage,
            String strSuccessMessage,
            boolean bCloseOnExit)
            {
        String strResponse =
            SendOneParameterCommand(
                iSockUser,
                csCommand,
                nCommand,
                strParameter,
                nExpectedResponseLength);
        return(WriteCommandResponse(
            iSockUser,
            csCommand,
            strResponse,
            strDescription,
            strFailMessage,
            strSuccessMessage,
            bCloseOnExit));
    }

    /**
     * Sends several parameters in one command on the frame's socket and reports the outcome the
     * same way as the one-parameter form.
     */
    protected boolean SendNParameterCommand(
            int nCommand,
            String[] parameters,
            int nExpectedResponseLength,
            String strDescription,
            String strFailMessage,
            String strSuccessMessage,
            boolean bCloseOnExit)
            {
        return(SendNParameterCommand(socket, nCommand, parameters, nExpectedResponseLength,
            strDescription, strFailMessage, strSuccessMessage, bCloseOnExit));
    }
    
    protected boolean SendNParameterCommand(
            CSocket csCommand,
            int nCommand,
            String[] parameters,
            int nExpectedResponseLength,
            String strDescription,
            String strFailMessage,
            String strSuccessMessage,
            boolean bCloseOnExit)
            {
        String strResponse =
            SendNParameterCommand(
                csCommand,
                nCommand,
                parameters,
                nExpectedResponseLength);
        return(WriteCommandResponse(
            csCommand,
            strResponse,
            strDescription,
            strFailMessage,
            strSuccessMessage,
            bCloseOnExit));
    }
    
    protected boolean WriteCommandResponse(
            String strResponse,
            String strDescription,
            String strFailMessage,
            String strSuccessMessage,
            boolean bCloseOnExit)
            {
        return(WriteCommandResponse(
            socket,
            strResponse,
            strDescription,
            strFailMessage,
            strSuccessMessage,
            bCloseOnExit));
    }
    
    protected boolean WriteCommandResponse(
            CSocket csCommand,
            String strResponse,
            String strDescription,
            String strFailMessage,
            String strSuccessMessage,
            boolean bCloseOnExit)
            {
        return(WriteCommandResponse(
            this,
            csCommand,
            strResponse,
            strDescription,
            strFailMessage,
            strSuccessMessage,
            bCloseOnExit));
    }
    
    /**
     * There are three outcomes. A missing reply is logged with the description and returns false
     * without closing anything. A reply starting with the negative character logs the fail message
     * and closes the user's socket when bCloseOnExit is set. Any other reply logs the success
     * message and returns true.
     */
    protected static boolean WriteCommandResponse(
            ISocketUser iSockUser,
            CSocket csCommand,
            String strResponse,
            String strDescription,
            String strFailMessage,
            String strSuccessMessage,
            boolean bCloseOnExit)
            {
        boolean bRC = false;
        
        if (strResponse == null)
            WriteUnableToReceive(iSockUser, csCommand, strDescription);
        else if (strResponse.charAt(0) == CChatMisc.NEGATIVE_RESPONSE.charAt(0)) {
            iSockUser.WriteToDebugLog(strFailMessage);
            if (bCloseOnExit)
                iSockUser.CloseSocket();
        } else {
            bRC = true;
            iSockUser.WriteToDebugLog(strSuccessMessage);
        }
        return(bRC);
    }
    
    public void RemoveFromConversation(String strConv, String strName) {
    }
    
    public CConvFrame CreateConvFrame(String[] astrNames) {
        return(null);
    }
    
    public boolean ReceivedText(String strLine, String strData, String strText) {
        return(false);
    }
    
    public void JoinConversation(String[] astrNames) {
    }
    
    public void RemoveNameFromConversation(String strConv, String strRemovedName) {
    }
    
    protected void WriteUnableToReceive(CSocket csCommand, String strCommandName) {
        WriteUnableToReceive(this, csCommand, strCommandName);
    }
    
    /**
     * The socket error is appended straight after the server name, with no separator.
     */
    private static void WriteUnableToReceive(ISocketUser iSockUser, CSocket csCommand, String strCommandName) {
        iSockUser.WriteToDebugLog(
            "Unable to receive " + iSockUser.GetClientAppType() + " " 
            + strCommandName + " response from " + GetServerString(iSockUser)
            + csCommand.GetError());
    }
    
    /**
     * With an applet dialog, teardown is handed to the CClientBase it is cast to; otherwise
     * CleanUp runs directly. Always returns true.
     */
    public boolean Destroy() {
        setVisible(false);
        if (appletDialog != null)
            ((CClientBase)appletDialog).Destroy(this);
        else
            CleanUp();
        return(true);
    }
    
    /**
     * The socket is closed first, so the conversation frames and server session end before the
     * list thread is told to terminate; Join then waits for that thread to finish. A standalone
     * client ends the whole process afterwards.
     */
    public boolean CleanUp() {
        CloseSocket();
        if (wlt != null) {
            wlt.Terminate();
            CMisc.Join(wlt);
        }
        super.Destroy();
        if (GetStandAlone())
            Exit();
        return(true);
    }
    
    protected boolean GetStandAlone() {
        return(bStandalone);
    }
    
    /**
     * Overridable exit point used by CleanUp in standalone mode.
     */
    protected void Exit() {
        System.exit(0);
    }
    
    /**
     * Order matters here. The waiting list thread is stopped first and the conversation frames are
     * closed, then this waits in 50 ms steps until every frame has removed itself, and only then
     * does a standalone client send the disconnect (DISCONNECT) and close the socket. It holds the
     * monitor while it waits, so a frame whose removal needs this lock would keep it waiting.
     */
    public synchronized boolean CloseSocket() {
        boolean bRC = true;
        
        // In standalone mode this first marks the unsolicited listener as uninitialized and stops
        // the file share server.
        TerminateSockets();
        if (socket != null) {
            // A socket that never initialized is only logged, and the result is false; both paths
            // still reset the state below.
            if (socket.IsInitialized()) {
                if (wlt != null)
                    DeinitWaitingListThread();
                while (vectorConvFrame != null
                        && vectorConvFrame.size() > 0)
                    CMisc.Sleep(50L);
                if (GetStandAlone())
                    SendDisconnectCommand(false);
                SetBusy(false);
                SetUser(null);
                // Only a standalone client closes the socket itself here.
                if (GetStandAlone()) {
                    if (socket.Close())
                        WriteDebugLog("Closed " + GetSocketString());
                }
            } else {
                WriteDebugLog("Unable to close " + GetSocketString()
                    + ":  " + socket.GetError() );
                bRC = false;
            }
        }
        // These are reset on every call, so IsInitialized and GetServerConnection see a
        // disconnected frame even after a failed close.
        bInitialized = false;
        socket = null;
        return(bRC);
    }
    
    /**
     * Only standalone mode does anything here; in an applet the listener and the file share server
     * are left running.
     */
    private void TerminateSockets() {
        if (GetStandAlone()) {
            if (ucs != null)
                ucs.SetInitialized(false);
            StopFileShareServer();
        }
    }
    
    /**
     * The server is static, so stopping it affects every frame. Clearing the field lets a later
     * SetSharePortAndServer start a new one.
     */
    protected void StopFileShareServer() {
        if (fsServer != null) {
            fsServer.Terminate();
            fsServer = null;
            WriteDebugLog("The File Share Server has been terminated.");
        }
    }
    
    /**
     * The lists are stopped before the listbox is cleared, so a running refresh does not fill it
     * again. Closing each frame is expected to remove it from vectorConvFrame, which CloseSocket
     * then waits for. A frame may remove itself before the next one is closed, so the frames are
     * closed from the last one back.
     */
    protected void DeinitWaitingListThread() {
        StopLists();
        if (listbox != null)
            listbox.removeAll();
        if (vectorConvFrame != null) {
            for (int nIndex = vectorConvFrame.size() - 1; nIndex >= 0; nIndex--)
                ((CConvFrame)vectorConvFrame.elementAt(nIndex))
                    .Close();
        }
    }
    
    /**
     * Returns null while disconnected, so log lines built from it then show null.
     */
    public String GetSocketError() {
        if (socket == null)
            return(null);
        else
            return(socket.GetError());
    }
    
    public void WriteDebugLog(String strMessage) {
        WriteDebugLog(appletDialog, strMessage);
    }

    public void WriteToDebugLog(String strMessage) {
        WriteDebugLog(strMessage);
    }
    
    /**
     * Synchronized on the class, so frames on different threads create the shared log file only
     * once and do not interleave their writes. The file is written only in standalone mode, while
     * the status line is always updated.
     */
    public static synchronized void WriteDebugLog(CAppletDialog appletDialog, String strMessage) {
        if (appletDialog.GetStandAlone()) {
            if (fileLog == null)
                fileLog = new CLogfile("chatclient.log");
            if (fileLog != null)
                fileLog.Write(strMessage);
        }
        appletDialog.showStatus(strMessage, true);
    }
    
    public static synchronized void WriteStackTrace(Exception e) {
        CLogfile.WriteStackTrace(fileLog, e);
    }
    
    /**
     * These interface methods have empty bodies here and do nothing for this frame.
     */
    public void AddControl(Object control) {}
    
    public void SetDefaultButton(CButton btnWindow) {}

    public CButton GetDefaultButton() {
        return(null);
    }
    
    public void ResetFocus() {}
    
    public void TakeAction(Object o) {}
}
