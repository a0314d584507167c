package chat;

import jaldelin.CLogfile;
import jaldelin.CMisc;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ralsania.CBoolReference;
import ralsania.CList;
import ralsania.CReusable;
import ralsania.CReusableThread;
import ralsania.IReusable;
import ralsania.IReusableThread;

import dalvovex.CServerSocket;
import dalvovex.CSocket;

/**
 * Chat server implementation: accepts client sockets and keeps track of
 * the users, their Conversations and the named groups
 */
public class CChatServerImpl implements IChatGroup, IChatServerImpl {
    /** Set while the server runs; the accept loop stops once it is cleared */
    private CBoolReference brInit;

    /** Always true; not otherwise used */
    private boolean bStandalone;

    /** This socket listens only for administration commands */
    private CAdminServerSocket ssAdmin;

    /**
     * Listens for unsolicited messages on nPort + 1; Terminate stops it before the clients are
     * warned.
     */
    private CUnsolicitedServerSocket ssUnsol;

    /** This is the port on which we listen (the unsolicited socket uses nPort + 1, the admin socket nPort - 1) */
    private int nPort;

    /** This is the largest number of clients that the server will handle */
    private int nClients;

    /**
     * This is the number of the most recently created Conversation.  It wraps
     * back to 1 once it reaches GetMaxNumberOfConversations().
     */
    private int nConversations;

    /** Shutdown warning period, in milliseconds */
    private int nWarningMillis;

    /**
     * This set of Reusables enables us to link a ChatClientSocket and
     * an ChatServerSocket
     */
    private CReusableThread reusable;

    /** This map contains the client sockets, keyed by username */
    private Hashtable hashUsers;

    /** This map contains the usernames, keyed by client socket */
    private Hashtable hashSockets;

    /** This map contains the vector of users of each Conversation, keyed by Conversation number */
    private Hashtable hashConv;

    /** This map contains the vector of Conversation numbers of each user, keyed by username */
    private Hashtable hashUserConv;

    /** This map contains the Conversation numbers of the Groups, keyed by Group name */
    private Hashtable hashAlpha;

    /** This map contains the Group names, keyed by Conversation number */
    private Hashtable hashNumeric;

    /**
     * Users waiting to be invited. EnterConversation accepts only names on this list, and entering
     * a Conversation removes them from it.
     */
    private CList listWaiting;

    /** ServerSocket that accepts connections from clients */
    private CServerSocket ssChat;

    /** The server log */
    private static CLogfile fileLog = new CLogfile("chatserver.log");


    /**
     * CChatServerImpl constructor
     * @param port int
     * @param clients int
     * @param start whether to open the server sockets
     */
    public CChatServerImpl(int port, int clients, boolean start) {
        brInit = new CBoolReference(false);
        bStandalone = true;
        listWaiting = new CList();
        // The value is 5 * 60000 = 300000 ms. It is divided by 60000 to report 5 minutes to
        // clients and to the log.
        nWarningMillis = 5 * 60000;
        nPort = port;
        nClients = clients;
        // With start false, or if any server socket fails to open, brInit stays false and the maps
        // are never created, so Run does nothing.
        if (start && OpenServerSockets()) {
            brInit.Set(CreateChatServerSockets());
        }
    }

    /**
     * Called by the constructor to open the ServerSockets used by this
     * example
     */
    private boolean OpenServerSockets() {
        /* we have 3 server sockets - one for admin, one for unsolicited messages, one for chat */
        if (CreateAdminServerSocket() &&
            (ssUnsol = new CUnsolicitedServerSocket(this, nPort + 1)) != null && ssUnsol.Initialize() &&
            (ssChat = new CServerSocket(nPort)) != null && ssChat.IsInitialized()) {
            // The sockets open in this order: admin, then unsolicited, then chat. With port 4000
            // they use 3999, 4001 and 4000, and a failure stops the remaining ones from being
            // opened.
            return true;
        }
        return false;
    }

    /** Called by OpenServerSockets to open the Admin socket */
    protected boolean CreateAdminServerSocket() {
        if ((ssAdmin = new CAdminServerSocket(this, nPort - 1)) != null && ssAdmin.Initialize()) {
            return true;
        }
        return false;
    }

    /**
     * Called by the constructor to set up encapsulating objects for our
     * client/server application
     */
    private boolean CreateChatServerSockets() {
        /* first of all, we need a hashtable to hold the usernames*/
        if ((hashUsers = new Hashtable()) != null &&
            /* once again, one that remembers the connection between each socket and its user */
            (hashSockets = new Hashtable()) != null &&
            /* and again, one that remembers the users in each Conversation */
            (hashConv = new Hashtable()) != null &&
            /* we also have a set of linker sockets which move data back and forth */
            (reusable = new CReusableThread(this)) != null &&
            /* and we want a hashtable that remembers the Conversations each user is in */
            (hashUserConv = new Hashtable()) != null &&
            /* the Groups, keyed by name */
            (hashAlpha = new Hashtable()) != null &&
            /* the Groups, keyed by Conversation number */
            (hashNumeric = new Hashtable()) != null)
            ;
        if (hashUserConv == null) {
            return false;
        }
        return true;
    }

    /** Returns whether we're ready to start processing client sockets */
    public boolean Initialized() {
        // The accept loop reads this flag on its own thread while Terminate clears it from
        // another.
        return brInit.SyncGet();
    }

    /** Sets whether we're ready to process client sockets */
    public void SetInitialized(boolean initialized) {
        brInit.SyncSet(initialized);
    }

    public void SetServerSocket(CServerSocket socket) {
        ssChat = socket;
    }

    public CServerSocket GetServerSocket() {
        return ssChat;
    }

    public int GetPort() {
        return nPort;
    }

    public Hashtable GetSocketHashtable() {
        return hashSockets;
    }

    public Hashtable GetUserHashtable() {
        return hashUsers;
    }

    public int GetMaxClients() {
        return nClients;
    }

    public CReusable GetReusable() {
        return reusable;
    }

    /**
     * This is the entry point for the thread that runs our server.  Once the
     * server socket is up, all this does is loop, listening for connections
     */
    public void Run() {
        if (Initialized()) {
            ssAdmin.start();
            ssUnsol.start();

            // This blocks until Initialized turns false, and then CleanUp runs on this same
            // thread.
            DoWork(this);
        }
    }

    /**
     * DoWork is called by Run in order to listen for and process client
     * sockets
     */
    public static void DoWork(IChatServerImpl pServerImpl) {
        /*let's have the ServerSocket wake up every 10 seconds */
        pServerImpl.GetServerSocket().SetTimeout(10000);
        /* the loop continues as long as we are initialized */
        while (pServerImpl.Initialized()) {
            // Accept waits at most the 10-second timeout set above, so a cleared brInit is noticed
            // within roughly 10 seconds plus the 50 ms pause.
            GetSocket(pServerImpl);
            CMisc.Sleep(50);
        }
        pServerImpl.CleanUp();
    }

    /** Called by the above to get an aClient socket, store it, and send the appropriate response back */
    private static void GetSocket(IChatServerImpl pServerImpl) {
        /* get the ServerSocket */
        CServerSocket socket = pServerImpl.GetServerSocket();
        /* get the next client socket */
        CSocket pNextSocket = socket.Accept();
        int nThisPort = pServerImpl.GetPort();
        /* if we got a valid socket, continue */
        if (pNextSocket == null) {
            /* but if not, and we got an error, send it back */
            String sError = socket.GetError();
            // A null socket with no error text is passed over without logging.
            if (sError != null) {
                pServerImpl.WriteToDebugLog("Cannot accept socket from " + ServerSocketOnPort(pServerImpl) + ":  " + sError);
            }
        } else if (!pNextSocket.IsInitialized()) {
            /* now we have a valid socket, initialize it and check for an error */
            pServerImpl.WriteToDebugLog("Cannot initialize socket from " + ServerSocketOnPort(pServerImpl) + ":  " + pNextSocket.GetError());
        } else {
            /* we have a valid client - open the socket and store it */
            pServerImpl.WriteToDebugLog(
                "Opened " + GetClientString(pServerImpl) + " Socket from " +
                pNextSocket.GetRemoteAddress() + " on port " + nThisPort);
            SetSocket(pServerImpl, pNextSocket);
        }
    }

    /** Called by the above to store the valid socket just opened */
    private static void SetSocket(IChatServerImpl pServerImpl, CSocket pNewSocket) {
        Hashtable pHash = pServerImpl.GetSocketHashtable();
        int nMaxClients = pServerImpl.GetMaxClients();
        // The count check and the reservation in the overload below both run under the hashSockets
        // lock, so two accepts cannot both take the last slot. A limit of 0 or less means there is
        // no limit. With nClients 10, the eleventh connection is refused once 10 entries exist.
        // The lock order is hashSockets first, then the reusable set.
        synchronized (pHash) {
            /* if there are too many people within, the socket's rejected */
            if (nMaxClients > 0 && pHash.size() == nMaxClients) {
                // A refused client is sent a negative response before its socket is closed.
                CChatMisc.SendResponse(pNewSocket, false);
                pNewSocket.Close();
            } else {
                /* otherwise the web user is introduced to his chat socket */
                SetSocket(pServerImpl, pNewSocket, pHash);
            }
        }
    }

    /** Called by the above (SetSocket() to store the socket in a thread-safe way */
    private static void SetSocket(IChatServerImpl pServerImpl, CSocket pNewSocket, Hashtable pHash) {
        CReusableThread pFreed = (CReusableThread) pServerImpl.GetReusable();
        synchronized (pFreed) {
            IReusable pReusable = pFreed.Find();
            /* this is happening on the "main" server thread - it chooses a chat socket for the web user and records which one they're using */
            if (pReusable != null) {
                // The placeholder value reserves a client slot at once, so the limit check in
                // SetSocket counts this connection before it has a name. SetUserName later stores
                // the name under the same key, and RemoveSocket drops the key.
                pHash.put(pReusable, new Object());
                CChatServerSocket.SetRemoteSocket((IChatClientSocket) pReusable, pNewSocket);
            }
            /* the client is then informed of the success or failure of agreeing to talk to it */
            CChatMisc.SendResponse(pNewSocket, pReusable != null);
            if (pReusable == null)
                pNewSocket.Close();
        }
    }

    /**
     * This is called by CReusableThreads to get the thread that will
     * represent each connection.
     * DO NOT SYNCHRONIZE in this function - the caller does this
     */
    public IReusableThread NewReusableThread() {
        // Every reusable thread is a CChatServerSocket, which TerminateSockets relies on when it
        // casts elements to IChatClientSocket and Thread.
        return new CChatServerSocket(this);
    }

    /**
     * callback - This tries to set a new UserName
     * @param pClientSocket The socket we're interested in
     * @param sNewName The name we're interested in
     * @return true if the name can be set, else false
     */
    public boolean SetUserName(IChatClientSocket pClientSocket, String sNewName) {
        return SetUserName(this, pClientSocket, sNewName);
    }

    /** Utility function to do the above */
    public static boolean SetUserName(IChatServerImpl pServerImpl, IChatClientSocket pClientSocket, String sNewName) {
        boolean bSuccess = false;
        /* get our hash of names */
        Hashtable hash = pServerImpl.GetUserHashtable();
        // The check and both puts run under the hashUsers lock, so two sockets cannot claim the
        // same name.
        synchronized (hash) {
            /* do we have it? */
            if (!hash.containsKey(sNewName)) {
                /* if not, store it, indexed by both name and socket */
                pServerImpl.GetSocketHashtable().put(pClientSocket, sNewName);
                hash.put(sNewName, pClientSocket);
                bSuccess = true;
            }
        }
        return bSuccess;
    }

    /**
     * callback - This tries to add a UserName to the waiting list
     * @param sNewName The name we're interested in
     * @return true if the name was added, false if it was already waiting
     */
    public boolean AddUserName(String sNewName) {
        boolean bAdded = false;
        synchronized (listWaiting) {
            // A null result means the name is not on the list yet, so each name is stored at most
            // once.
            if (listWaiting.SetCurrent(sNewName) == null) {
                listWaiting.Add(sNewName);
                bAdded = true;
            }
        }
        return bAdded;
    }

    public void RemoveSocket(IChatClientSocket pClientSocket, String sUserName) {
        RemoveSocket(this, pClientSocket, sUserName);
    }

    public static void RemoveSocket(IChatServerImpl pServerImpl, IChatClientSocket pClientSocket, String sUserName) {
        Hashtable pUserHash = pServerImpl.GetUserHashtable();
        // Only a CChatServerImpl also gets its waiting-list and Conversation cleanup. Any other
        // IChatServerImpl just has its two maps updated.
        CChatServerImpl pServerInter = (pServerImpl instanceof CChatServerImpl) ? (CChatServerImpl) pServerImpl : null;
        synchronized (pUserHash) {
            // The name is dropped only when it maps to this same socket, so a socket cannot remove
            // another user's registration. The name must be present in the user map.
            if (sUserName != null && SocketFromName(pUserHash, sUserName).equals(pClientSocket)) {
                pUserHash.remove(sUserName);
                if (pServerInter != null) {
                    pServerInter.RemoveUserName(sUserName);
                }
            }
            // The socket entry is removed even when the name did not match, which frees its client
            // slot for the limit check in SetSocket.
            pServerImpl.GetSocketHashtable().remove(pClientSocket);
            if (pServerInter != null && sUserName != null) {
                pServerInter.RemoveFromConversations(sUserName);
            }
        }
    }


    /**
     * This retrieves the socket that corresponds to the username
     * @param sName The name we're searching for
     * @return The server socket of the user
     */
    public CChatServerSocket ServerSocketFromName(String sName) {
        return (CChatServerSocket) SocketFromName(hashUsers, sName);
    }

    /**
     * This retrieves the socket that corresponds to the username
     * @param pHash The hashtable to search
     * @param sName The name we're searching for
     * @return The client socket of the user
     */
    public static IChatClientSocket SocketFromName(Hashtable pHash, String sName) {
        return (IChatClientSocket) (pHash.get(sName));
    }


    /** removes the user from the Conversation */
    public void RemoveFromConversation(String sGroupAsked, String sGroupNum) {

        if (sGroupAsked == null || sGroupNum == null) {
            return;
        }
        // The hashConv lock covers both the Conversation-to-users map and the
        // user-to-Conversations map. Notification happens afterwards, outside the lock.
        synchronized (hashConv) {
            /* remove us from the Conversation */
            RemoveUserFromConversation(sGroupAsked, sGroupNum);
            /* and remove the Conversation from us */
            RemoveConversationFromUser(sGroupNum, sGroupAsked);
        }
        /* tell everyone in the Conversation that we're not only leaving, but which Conversation it is */
        RemoveConversant(sGroupAsked, sGroupNum);
    }

    /** This function sends a message to all the Conversants to say that this user's leaving */
    private void RemoveConversant(String sLeaver, String sConversation) {
        Vector pVec = GetUsersForConversation(sConversation);
        if (pVec != null) {
            synchronized (pVec) {
                for (int x = 0; x < pVec.size(); ++x) {
                    // The leaver is already gone from the vector, so only the remaining users are
                    // told. If the Conversation was dissolved, GetUsersForConversation returns
                    // null and no one is notified. Every name in the vector must be registered in
                    // hashUsers.
                    ServerSocketFromName((String) pVec.elementAt(x)).RemoveConversant(sLeaver, sConversation);
                }
            }
        }
    }

    private void RemoveUserFromConversation(String sGroupAsked, String sGroupNum) {
        Integer nNum = GetConversation(sGroupNum);
        if (nNum != null) {
            RemoveFromConversation(nNum, sGroupAsked);
        }
    }

    /** This eliminates the Conversation from the user */
    private void RemoveConversationFromUser(String sGroupNum, String sUserName) {
        Vector pVec = GetConversationsForUser(sUserName);
        /* only the first match is deleted - no one should be able to enter the same Conversation twice */
        boolean bDeleted = false;
        if (pVec != null) {
            for (int x = 0; x < pVec.size() && !bDeleted; ++x) {
                // The match is on the Integer's text, so Conversation 7 matches "7" but not "07".
                if (pVec.elementAt(x).toString().equals(sGroupNum)) {
                    pVec.removeElementAt(x);
                    bDeleted = true;
                    if (pVec.size() == 0) {
                        WriteDebugLog("User " + sUserName + " is not in any more " + GetGroupType() + "s");
                        // Removing the empty vector makes GetConversationsForUser return null for
                        // this user.
                        hashUserConv.remove(sUserName);
                    }
                }
            }
        }
    }

    /** removes the user from the Conversations */
    public void RemoveFromConversations(String sUserName) {
        synchronized (hashConv) {
            Vector pVec = GetConversationsForUser(sUserName);
            if (pVec != null) {
                for (int x = 0; x < pVec.size(); ++x) {
                    RemoveFromConversation((Integer) pVec.elementAt(x), sUserName);
                }
                hashUserConv.remove(sUserName);
            }
        }
    }

    /**
     * removes a user from the Conversation
     * @param nGroupNum the Conversation they're leaving
     * @param sUserName the user's name
     */
    private void RemoveFromConversation(Integer nGroupNum, String sUserName) {

        Vector pVec = (Vector) hashConv.get(nGroupNum);
        // Every copy of the name is removed, because CreateJoinGroup appends a name without
        // checking for it, so a Group vector can hold the same user more than once. The
        // Conversation must already be present in hashConv.
        while (pVec.removeElement(sUserName))
            ;
        // An empty Conversation is dissolved. A named Group also loses both of its name mappings,
        // so CreateJoinGroup can create the same name again.
        if (pVec.size() == 0) {
            hashConv.remove(nGroupNum);
            String sGroup;
            if ((sGroup = (String) hashNumeric.get(nGroupNum)) != null) {
                hashNumeric.remove(nGroupNum);
                RemoveGroup(sGroup);
                WriteDebugLog(GetGroupType() + " " + nGroupNum.intValue() + ", Group " + sGroup + " has been dissolved");
            } else {
                WriteDebugLog(GetGroupType() + " " + nGroupNum.intValue() + " has been dissolved");
            }
        }
    }

    /**
     * Remove the Group from hashAlpha
     * @param sGroup The name of the Group by which we want to remove the Conversation
     */
    protected void RemoveGroup(String sGroup) {
        hashAlpha.remove(sGroup);
    }

    public void RemoveUserName(String sName) {
        if (sName != null) {
            listWaiting.Remove(sName);
        }
    }

    public String GetWaitingList() {
        String sList = new String();
        // The list is held for the whole walk, so no other thread moves its cursor meanwhile.
        synchronized (listWaiting) {
            String sWaiter = (String) listWaiting.Head();
            try {
                while (sWaiter != null) {
                    // Only the first character of RESPONSE_TERMINATOR is appended after each name.
                    sList += sWaiter + CChatMisc.RESPONSE_TERMINATOR.charAt(0);
                    sWaiter = (String) listWaiting.Next();
                }
            } catch (Exception e) {
            }
        }
        return sList;
    }

    /** gets a list of all the users who've logged in */
    public String GetUserList() {
        return GetList(hashUsers);
    }

    /** gets a list of all the groups */
    public String GetGroupList() {
        return GetList(hashAlpha);
    }

    /**
     * This gets a list of all the keys of the hashtable, each followed by
     * the response terminator
     */
    private String GetList(Hashtable hash) {
        String sList = new String();
        Enumeration en = hash.keys();
        try {
            // The loop ends when nextElement throws after the last key. That exception is caught
            // and the string built so far is returned. Hashtable key order is unspecified.
            while (true) {
                sList += en.nextElement().toString() + CChatMisc.RESPONSE_TERMINATOR.charAt(0);
            }
        } catch (Exception e) {
        }
        return sList;
    }

    /**
     * gets a list of all the users who've logged in, followed by their
     * ip and port info
     */
    public String GetShareList() {
        String sList = new String();
        String sName = null;
        CChatServerSocket pSocket = null;
        String sInfo = null;
        char cTerminator = CChatMisc.RESPONSE_TERMINATOR.charAt(0);
        Enumeration en = hashUsers.keys();
        try {
            while (true) {
                sName = en.nextElement().toString();
                pSocket = ServerSocketFromName(sName);
                // Users whose socket reports no remote port are left out. Each entry is made of
                // three fields: name, IP address and port, each followed by the terminator
                // character.
                sInfo = (pSocket == null ? null : pSocket.GetRemotePort());
                if (sInfo != null) {
                    sList += sName + cTerminator + pSocket.GetRemoteIPAddress() + cTerminator + sInfo + cTerminator;
                }
            }
        } catch (Exception e) {
        }
        return sList;
    }

    /**
     * Retrieves the Vector of Conversations corresponding to the user
     * @param sName The user's name
     * @return The Conversations this user's in
     */
    protected Vector GetConversationsForUser(String sName) {
        return (Vector) hashUserConv.get(sName);
    }

    public boolean SetUnsolicitedSocket(CSocket pSocket, String sUserName) {
        CChatServerSocket pClientSocket = ServerSocketFromName(sUserName);
        if (pClientSocket != null) {
            pClientSocket.SetUnsolicitedSocket(pSocket);
        }
        if (pClientSocket == null) {
            return false;
        }

        return true;
    }

    /**
     * This occurs when the initiator asks for a Conversation - it enters
     * the initiator and the invited users into a new Conversation
     */
    public int InitiateConversation(String sInitiator, String[] sConversants) {
        boolean bFirst = true;
        Vector pUsers = null;
        if (hashConv.size() != GetMaxNumberOfConversations()) {
            pUsers = new Vector();
        }
        if (pUsers != null) {
            /* invite all the other users in the Conversation */
            for (int x = 0; x < sConversants.length; ++x) {
                // bFirst stays true until one invitation succeeds, so the initiator is added
                // exactly once, just ahead of the first user who accepts. If no one accepts, the
                // initiator is never added and the caller gets 0.
                if (EnterConversation(sInitiator, sConversants[x], pUsers, bFirst))
                    bFirst = false;
            }
        }
        /* if no one's in the Conversation, don't record it */
        if (pUsers == null || pUsers.size() == 0) {
            return 0;
        }

        return NewConversation(pUsers);
    }

    /**
     * enters the Conversation and adds the new Conversation, if necessary,
     *  to both lists
     */
    private boolean EnterConversation(String sInitiator, String sToEnter, Vector pUsers, boolean bFirst) {
        /* the Conversant has to be in the waiting list in order to be allowed to enter the Conversation */
        boolean bRes = false;
        // A non-null result means the invitee is on the waiting list. Only the invitee is checked;
        // the initiator is not.
        if (listWaiting.SetCurrent(sToEnter) != null) {
            CChatServerSocket pSocket;
            if ((pSocket = ServerSocketFromName(sToEnter)) != null) {
                if (pSocket.EnterConversation(sInitiator)) {
                    if (bFirst) {
                        AddRemoveUser(pUsers, sInitiator);
                    }
                    /* the initiator isn't added a second time */
                    if (!sInitiator.equals(sToEnter)) {
                        AddRemoveUser(pUsers, sToEnter);
                    }


                    bRes = true;
                }
            }
        }
        return bRes;
    }

    /** Adds the user to the Conversation's users and removes them from the waiting list */
    private void AddRemoveUser(Vector pUsers, String sName) {
        pUsers.addElement(sName);
        // Once a user enters a Conversation they leave the waiting list, and they can only be
        // invited again after AddUserName puts them back.
        RemoveUserName(sName);
    }

    /**
     * This function adds a new Conversation (if successful) to the
     * hashConv and hashUserConv hashtables
     */
    private int NewConversation(Vector pUsers) {
        synchronized (hashConv) {
            int nHighestConversation = 0;
            /* we can only have GetMaxNumberOfConversations() open Conversations */
            Integer pIntConv = null;
            // Numbers run 1, 2, 3 and so on, and go back to 1 once the maximum is reached; with a
            // maximum of 3 the sequence is 1, 2, 3, 1. The method returns 0 when the count of open
            // Conversations is already at the maximum.
            if (hashConv.size() != GetMaxNumberOfConversations() &&
                    (pIntConv = new Integer(nConversations = ((nConversations == GetMaxNumberOfConversations()) ? 1 : (nConversations + 1)))) != null) {
                /* we've found a free Conversation position - store it in each place */
                HandleHashUserConv(pIntConv, pUsers);
                nHighestConversation = nConversations;
            }
            return nHighestConversation;
        }
    }

    /** Get the maximum number of Conversations allowed */
    protected int GetMaxNumberOfConversations() {
        // Because the wrap happens when the counter equals this value, nConversations + 1 is never
        // computed at Integer.MAX_VALUE and cannot overflow. Subclasses can override this to set a
        // lower cap.
        return Integer.MAX_VALUE;
    }

    private void HandleHashUserConv(Integer pIntConv, Vector pUsers) {
        hashConv.put(pIntConv, pUsers);

        WriteDebugLog(GetGroupType() + " " + pIntConv.intValue() + " has been initiated");
        AddHashUserConv(pIntConv, pUsers);
    }

    private int AddHashUserConv(Integer pIntConv, Vector pUsers) {
        Vector pVecUserConv;
        int nRes = 0;
        synchronized (hashUserConv) {
            for (int x = 0; x < pUsers.size(); ++x) {
                /* we also want to log the fact that the user is in the Conversation */
                if ((pVecUserConv = GetConversationsForUser((String) pUsers.elementAt(x))) == null) {
                    pVecUserConv = new Vector();
                    hashUserConv.put(pUsers.elementAt(x), pVecUserConv);
                }
                if (pVecUserConv != null) {
                    // The contains check makes repeated calls harmless. The return value is the
                    // last number added, or 0 if every user already had it.
                    if (!pVecUserConv.contains(pIntConv)) {
                        pVecUserConv.addElement(pIntConv);
                        nRes = pIntConv.intValue();
                    }
                }
            }
        }
        return nRes;
    }

    /** All the users currently in the Conversation are sent a list of those users */
    public void InformConversants(int nGroupNum) {
        InformConversants(Integer.toString(nGroupNum), GetUsersForConversation(Integer.toString(nGroupNum)));
    }

    /**
     * All the users currently in the Conversation are sent a list of the
     * users passed in sUsers
     */
    public void InformConversants(String sGroupNum, Vector pUsers) {
        if (pUsers != null) {
            synchronized (pUsers) {
                for (int x = 0; x < pUsers.size(); ++x) {
                    // Only adjacent duplicates are skipped. In [a, a, b], a is informed once; in
                    // [a, b, a], a is informed twice.
                    if (x != 0 && pUsers.elementAt(x).equals(pUsers.elementAt(x - 1))) {
                        continue;
                    }
                    InformConversant((String) pUsers.elementAt(x), sGroupNum, pUsers);
                }
            }
        }
    }

    /**
     * The Conversants in sUsers are added to the Conversation, and all
     * the users currently in the Conversation are sent a list of the
     * users passed in sUsers
     */
    public void AddConversants(String sGroupNum, Vector vecUsers) {
        Vector pUsers = GetUsersForConversation(sGroupNum);
        if (pUsers != null) {
            synchronized (pUsers) {

                // The incoming users get the full current user list, while the existing users who
                // are not among them are told only about the newcomers.
                for (int x = 0; x < vecUsers.size(); ++x) {
                    InformConversant((String) vecUsers.elementAt(x), sGroupNum, pUsers);
                }

                for (int x = 0; x < pUsers.size(); ++x) {
                    if (!vecUsers.contains(pUsers.elementAt(x))) {
                        AddConversants((String) pUsers.elementAt(x), sGroupNum, vecUsers);
                    }
                }
            }
        }
    }

    /** Utility function to do the above */
    private void InformConversant(String sName, String sGroupNum, Vector pUsers) {
        ServerSocketFromName(sName).InformConversant(sGroupNum, pUsers);
    }

    /** Utility function to do the above (for the opposite kind of Conversant) */
    private void AddConversants(String sName, String sGroupNum, Vector pUsers) {
        ServerSocketFromName(sName).AddConversants(sGroupNum, pUsers);
    }


    /** This function is called when the user initiates a Conversation join (not create) */
    public Vector JoinConversation(String sInitiator, String[] sConversants) {
        Vector pVec = null;
        if (sConversants == null || sConversants.length == 0) {
            return pVec;
        }
        // sConversants[0] names the Conversation number; only entries from index 1 onward are
        // invitees.
        Vector pUsers = GetUsersForConversation(sConversants[0]);
        boolean bEntered = false;
        if (pUsers == null) {
            return pVec;
        }
        /*
         * first, we want to invite all the other users in the Conversation and store the successful users once again
         */
        for (int x = 1; x < sConversants.length; ++x) {
            synchronized (pUsers) {
                if (pUsers.contains(sConversants[x])) {
                    bEntered = false;
                } else {
                    // On success EnterConversation appends the invitee straight into the live user
                    // vector of this Conversation.
                    bEntered = EnterConversation(sInitiator, sConversants[x], pUsers, false);
                }
            }
            if (bEntered) {
                if (pVec == null) {
                    pVec = new Vector();
                }
                if (pVec != null) {
                    pVec.addElement(sConversants[x]);
                }
            }
            if (pVec != null) {
                // This runs on every pass once pVec exists. It repeats earlier entries, and
                // AddHashUserConv skips numbers a user already has.
                AddHashUserConv(GetConversation(sConversants[0]), pVec);
            }
        }
        return pVec;
    }

    /**
     * This is the function that actually sends the text - everything else
     * is there to support it
     */
    public void SendText(String sText, String sGroupNum, String sSender) {
        Vector pUsers = GetUsersForConversation(sGroupNum);
        if (pUsers != null) {
            SendTheText(pUsers, sText, sGroupNum, sSender);
        }
    }

    /** Utility function that can be overridden */
    protected void SendTheText(Vector pUsers, String sText, String sGroupNum, String sSender) {
        synchronized (pUsers) {
            for (int x = 0; x < pUsers.size(); ++x) {
                ServerSocketFromName((String) pUsers.elementAt(x)).SendText(sText, sGroupNum, sSender);
            }
        }
    }

    /** this gets the list of Conversations */
    public String GetConversationList() {

        String sList = new String();
        Enumeration en = hashConv.keys();
        Object pIntConv = null;
        Object pGname = null;
        try {
            while (true) {
                pIntConv = en.nextElement();
                sList += pIntConv.toString();
                if ((pGname = hashNumeric.get(pIntConv)) != null) {
                    sList += " " + pGname;
                }

                /* each Conversation is followed by the response terminator */
                sList += CChatMisc.RESPONSE_TERMINATOR.charAt(0);
            }
        } catch (Exception e) {
        }
        return sList;
    }


    /** this gets the list of users in a Conversation, each followed by the response terminator */
    public String GetConversationUsers(String sGroupNum) {
        String sMember = new String();
        Vector pVec = GetUsersForConversation(sGroupNum);
        if (pVec != null) {
            try {
                for (int x = 0; x < pVec.size(); ++x) {
                    sMember += (String) pVec.elementAt(x) + CChatMisc.RESPONSE_TERMINATOR.charAt(0);
                }
            } catch (Exception e) {
            }
        }
        return sMember;
    }

    protected Vector GetUsersForConversation(String sGroupNum) {
        Vector pUsers = null;
        try {
            Integer nNum = GetConversation(sGroupNum);
            if (nNum != null) {
                pUsers = (Vector) hashConv.get(nNum);
            }
        } catch (Exception e) {
        }
        return pUsers;
    }

    protected Integer GetConversation(int nGroup) {
        return GetConversation(Integer.toString(nGroup));
    }

    /**
     * This scans the keys linearly and compares them as text, so "12" finds Integer 12. The loop
     * ends on a match, or when nextElement throws after the last key, in which case it returns
     * null.
     */
    private Integer GetConversation(String sGroup) {
        Enumeration en = hashConv.keys();
        Object nGroupNum = null;
        Integer nFound = null;
        try {
            while (nFound == null) {
                nGroupNum = en.nextElement();
                if (nGroupNum.toString().equals(sGroup)) {
                    nFound = (Integer) nGroupNum;
                }
            }
        } catch (Exception e) {
        }
        return nFound;
    }

    public int CreateJoinGroup(String sGroupToJoin, String sName) {
        int nRes = -1;
        // NewConversation takes this same lock again, which Java allows because monitors are
        // reentrant.
        synchronized (hashConv) {
            Integer pGroup = GetGroup(sGroupToJoin);
            Vector pVec = null;
            if (pGroup == null) {
                nRes = CreateGroup(sGroupToJoin, sName);
            } else {
                pVec = GetUsersForConversation(pGroup.toString());
                pVec.addElement(sName);
                nRes = AddHashUserConv(pGroup, pVec);
            }
        }
        return nRes;
    }

    protected int CreateGroup(String sGroupToCreate, String sName) {
        Vector pVec = new Vector();
        pVec.addElement(sName);
        int nWhichGroup = NewConversation(pVec);
        Integer pGroup = GetConversation(nWhichGroup);
        hashAlpha.put(sGroupToCreate, pGroup);
        hashNumeric.put(pGroup, sGroupToCreate);


        WriteDebugLog(GetGroupType() + " " + pGroup.intValue() + " is group " + sGroupToCreate);
        return nWhichGroup;
    }

    public Integer GetGroup(String sGroup) {
        return (Integer) hashAlpha.get(sGroup);
    }

    public String GetGroupFromNumber(String sNumber) {

        return (String) hashNumeric.get(GetConversation(sNumber));
    }

    public void Terminate() {
        Terminate(this);
        // The accept loop flag is cleared first, then the unsolicited socket is stopped, and only
        // then are the clients warned.
        ssUnsol.SetInitialized(false);
        SendTerminations();
    }

    public static void Terminate(IChatServerImpl pServerImpl) {
        pServerImpl.SetInitialized(false);
    }

    private void SendTerminations() {

        Enumeration en = hashSockets.keys();
        try {
            // Each key is cast to CChatServerSocket. The loop ends when the keys run out, or at
            // the first key that is not one. With the default 300000 ms, clients are warned of 5
            // minutes.
            while (true) {
                ((CChatServerSocket) en.nextElement()).SendTermination(nWarningMillis / 60000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * This is the Server Application Type
     */
    public String GetServerAppType() {
        return CChatMisc.CHAT;
    }

    /**
     * This is the Client Application Type
     */
    public String GetClientAppType() {
        return CChatMisc.CHAT;
    }

    /**
     * This is the Server Socket on Port String for this Server
     */
    public String ServerSocketOnPort() {
        return ServerSocketOnPort(this);
    }


    public String GetGroupType() {
        return CChatMisc.CONVERSATION;
    }


    /**
     * This is the Server Socket on Port String for this Server
     * @param pServerImpl
     */
    public static String ServerSocketOnPort(IChatServerImpl pServerImpl) {
        return pServerImpl.GetServerAppType() + CChatMisc.SERVERSOCKET + " on port " + pServerImpl.GetPort();
    }

    /** this gets the Client string as used below */
    private static String GetClientString(IChatServerImpl pServerImpl) {
        return pServerImpl.GetClientAppType() + " client";
    }

    protected String GetServerString() {
        return GetServerAppType() + " Server";
    }

    /**
     * CleanUp is called when the server is getting shut down - it closes
     * the server socket, waits for the clients to leave and brings their
     * threads to a halt
     */
    public void CleanUp() {
        /* close the server socket */
        CleanUpServerSocket(this);
        if (hashSockets.size() > 0) {
            WriteDebugLog("The " + GetServerString() + " is shutting down in " + (nWarningMillis / 60000) + " minutes");

            /* we have active clients to still terminate */
            /* wait up to nWarningMillis milliseconds while clients remain */
            for (int nWaited = 0; nWaited < nWarningMillis && hashSockets.size() > 0; nWaited += 5000) {
                CMisc.Sleep(5000);
            }
        }
        /* close the client sockets */
        TerminateSockets(this);
        // The admin socket is stopped only after the clients have been terminated.
        ssAdmin.SetInitialized(false);
        WriteDebugLog("The " + GetClientString(this) + "s have been terminated");
    }

    /** TerminateSockets terminates the client threads and waits till they exit */
    public static void TerminateSockets(IChatServerImpl pServerImpl) {
        CReusable pReusable = pServerImpl.GetReusable();
        /* now weed out the sockets we were using */
        int nSize = pReusable.Size();
        IChatClientSocket pClientSocket = null;
        // All threads are asked to stop before any is joined, so they wind down in parallel
        // instead of one after another. Each element must be both an IChatClientSocket and a
        // Thread.
        for (int x = 0; x < nSize; ++x) {
            pClientSocket = (IChatClientSocket) pReusable.ElementAt(x);
            pClientSocket.Terminate();
        }
        for (int x = 0; x < nSize; ++x) {
            CMisc.Join((Thread) (pReusable.ElementAt(x)));
        }
    }

    /**
     * CleanUpServerSocket is a special case - you don't want to close it
     * when you're done, unless you're done with the entire server
     */
    public static void CleanUpServerSocket(IChatServerImpl pServerImpl) {
        CServerSocket pSocket = pServerImpl.GetServerSocket();
        int nThisPort = pServerImpl.GetPort();
        if (pSocket != null) {
            /* try to close it - note it in the debug log */
            if (pSocket.Close()) {
                pServerImpl.WriteToDebugLog("Closed " + GetClientString(pServerImpl) + " Server Socket on port " + nThisPort);
            } else {
                pServerImpl.WriteToDebugLog(
                    "Unable to close " + GetClientString(pServerImpl) + " Server Socket on port " + nThisPort + ":  " +
                    pSocket.GetError());
            }
            // After this, GetServerSocket returns null until SetServerSocket installs another
            // socket.
            pServerImpl.SetServerSocket(null);
        }
    }

    public void WriteToDebugLog(String sOutput) {
        WriteDebugLog(sOutput);
    }

    public void WriteLog(String sOutput) {
        WriteDebugLog(sOutput);
    }

    /**
     * Being static and synchronized, this serializes writes to the one shared log from all
     * threads.
     */
    public static synchronized void WriteDebugLog(String sOutput) {
        CLogfile.WriteDebugLog(fileLog, sOutput);
    }

    public static synchronized void WriteStackTrace(Exception e) {
        CLogfile.WriteStackTrace(fileLog, e);
    }
}
