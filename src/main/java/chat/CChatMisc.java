/*
 * Holds the shared wire-protocol constants and helpers for a chat client and server that talk over
 * CSocket. Numbers are turned into fields by CString.ToString, using the widths COMMAND_LENGTH,
 * PARAM_NUMBER_LEN and DATA_LEN. A command message is the command code, the parameter count and
 * each parameter with its length, and the whole message is sent again with a length prefix.
 * Replies are Y/N acknowledgements or a bare length field, each ended by RESPONSE_TERMINATOR. The
 * file also reads port and client-count arguments, falling back to defaults and logging the
 * choice, and builds a help panel.
 */
package chat;

import jaldelin.CTextArea;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Panel;

import ralsania.CCharacters;
import ralsania.CIntReference;
import ralsania.CNumbers;
import ralsania.CString;

import dalvovex.CSocket;

public class CChatMisc {
	public static final int INVALID_COMMAND = -1;

	public static final int TERMINATE = 0;

	public static final int LOGIN = 1;

	public static final int CHANGE_PASSWORD = 2;

	public static final int GET_WAITING_LIST = 3;

	public static final int REMOVE_FROM_WAITING_LIST = 4;

	public static final int UNSOLICITED = 5;

	public static final int INITIATE_CONV = 6;

	public static final int GET_CONVERSATION_LIST = 7;

	public static final int GET_CONVERSATION_USERS = 8;

	public static final int GET_USER_LIST = 9;

	public static final int REMOVE_FROM_CONVERSATION = 10;

	public static final int JOIN_CONVERSATION = 11;

	public static final int OPEN_CONVERSATION = 12;

	public static final int SEND_TEXT = 13;

	public static final int CREATE_JOIN_GROUP = 14;

	public static final int GET_GROUP_LIST = 15;

	public static final int LOGIN_PASSWORD = 16;

	public static final int SEND_LOGGED_TEXT = 17;

	public static final int GET_LOGGED_TEXT = 17;

	public static final int SET_SHARE_PORT = 18;

	public static final int UNSET_SHARE_PORT = 19;

	public static final int GET_SHARE_LIST = 20;

	public static final int LOGIN_FILE_SHARE = 21;

	public static final int GET_FILE_LISTING = 22;

	public static final int GET_FILE_CONTENTS = 23;

	public static final int CANCEL = 99;

	public static final int DISCONNECT = 999;

	public static final int COMMAND_LENGTH = 4; // largest command/number of parameters is a 4-digit number

	public static final int PARAM_NUMBER_LEN = 4; // #### params

	public static final int DATA_LEN = 5; // ##### chars/param

	public static final int DEFAULT_LISTBOX_ROW_SIZE = 10;

	public static final int DEFAULT_FRAME_WIDTH = 300;

	public static final int DEFAULT_FRAME_HEIGHT = 300;

	public static final int DEFAULT_CONV_WIDTH = 590;

	public static final int DEFAULT_DATA_LEN = 1000;

	/**
	 * SendResponse appends this after every Y/N or length reply, so the reader can find where a
	 * reply ends.
	 */
	public static String RESPONSE_TERMINATOR = CCharacters.RESPONSE_TERMINATOR;

	public static final String POSITIVE_RESPONSE = "Y";

	public static final String NEGATIVE_RESPONSE = "N";

	public static final String SERVERSOCKET = " ServerSocket";

	public static final String SOCKET = " Client Socket";

	public static final String CHAT = "Chat";

	public static final String ADMIN = "Admin";

	public static final String CONVERSATION = "Conversation";

	public static final String CONVERSANT = "Conversant";

	public static final String FILE_SHARE = "File Share";

	public static final String READ_MODE = "r";

	public static final String WRITE_MODE = "w";

	public static final String READ_WRITE_MODE = "rw";

	/**
	 * The port used when no arguments are given, through the two-argument CheckArgs overload.
	 */
	private static final int nInitialPort = 9876;

	private static final int nClients = 0; // 0 == infinite

	public static String BuildCommand(int nCommand) {
		return BuildString(nCommand, COMMAND_LENGTH);
	}

	public static String BuildNumOfParams(int nNumOfParameters) {
		return BuildString(nNumOfParameters, PARAM_NUMBER_LEN);
	}

	public static String BuildData(String sData) {
		// A null string is sent as an empty field, with a length of 0 and no data after it.
		int nLen = (sData == null) ? 0 : sData.length();

		return BuildDataLength(nLen)
				+ ((sData == null) ? "" : sData);
	}

	public static String BuildDataLength(int nLength) {
		return BuildString(nLength, DATA_LEN);
	}

	private static String BuildString(int nNum, int nLen) {
		return CString.ToString(nNum, nLen);
	}

	public static boolean SendParameterlessCommand(CSocket sSocket, int nOp) {
		return SendNParameterCommand(sSocket, nOp, null);
	}

	/**
	 * Sends a command with a single parameter; see SendNParameterCommand for
	 * the message layout.
	 */
	public static boolean SendOneParameterCommand(CSocket sSocket, int nOp,
			String sParam) {
		String sParams[] = new String[1];

		// Unlike BuildData, this throws NullPointerException on a null sParam before anything is
		// written.
		sParams[0] = new String(sParam);

		return SendNParameterCommand(sSocket, nOp, sParams);
	}

	/**
	 * Sends the command code, the number of parameters and each parameter
	 * prefixed by its length; the whole message is itself sent prefixed by
	 * its length.
	 */
	public static boolean SendNParameterCommand(CSocket sSocket, int nOp,
			String sParams[]) {
		// A null array means a parameterless command, so only the code and a zero count are sent.
		int nNoParams = (sParams == null) ? 0 : sParams.length;

		// SEND_TEXT with the one parameter "hi" gives a 4-character code, a 4-character count,
		// then a 5-character length and "hi". That is 15 characters, which SendData then prefixes
		// with its own 5-character length.
		String sSendString = BuildCommand(nOp) + BuildNumOfParams(nNoParams);

		for (int i = 0; i != nNoParams; ++i) // form the parameters
			sSendString = sSendString
					+ BuildData(sParams[i]);

		// send the data
		return SendData(sSocket, sSendString);
	}

	public static boolean SendData(CSocket sSocket, String sData) {
		// The result is only whatever Write reports; no reply is read here.
		return sSocket.Write(BuildData(sData));
	}

	public static int SendAckNakResponse(IChatClientApp sWindow,
			CSocket sSocket, boolean bSuccess, String sSuccessMsg,
			String sFailMsg, String sNetworkFailMsg) {
		// The result is 1 when success is acknowledged and 0 when failure is acknowledged. It is
		// -1 if writing the reply fails, which overrides either value.
		int nResult = (bSuccess) ? 1 : 0;

		if (nResult == 1)
			sWindow.WriteToDebugLog(sSuccessMsg);
		else
			sWindow.WriteToDebugLog(sFailMsg);

		// The outcome is logged before the write, so a network failure adds a second log line
		// after the success or failure message.
		if (!SendResponse(sSocket, (nResult == 1))) {
			nResult = -1;
			sWindow.WriteToDebugLog(sNetworkFailMsg);
		}

		return nResult;
	}

	public static boolean SendResponse(CSocket sSocket, boolean bSuccess) {
		return sSocket.Write(((bSuccess) ? POSITIVE_RESPONSE : NEGATIVE_RESPONSE)
				+ RESPONSE_TERMINATOR);
	}

	/**
	 * Sends only the 5-character length field and the terminator, telling the peer how much data
	 * is coming.
	 */
	public static boolean SendResponse(CSocket sSocket, int nDataLen) {
		return sSocket.Write(BuildDataLength(nDataLen) + RESPONSE_TERMINATOR);
	}

	public static void CheckArgs(String[] sArgs, CIntReference pnPort,
			CIntReference pnClients) {
		CheckArgs(sArgs, pnPort, pnClients, nInitialPort, nClients);
	}

	public static void CheckArgs(String[] sArgs, CIntReference pnPort,
			CIntReference pnClients, int nDefaultPort, int nDefaultClients) {
		boolean bUsingDefaultPort = false;
		boolean bUsingDefaultClients = false;

		// Both references are preset to the defaults, so they keep a defined value when an
		// argument is absent.
		pnPort.Set(nDefaultPort);
		pnClients.Set(nDefaultClients);

		if (sArgs.length == 0) {
			bUsingDefaultClients = true;
			bUsingDefaultPort = true;
		} else {
			// The client count comes from the second argument and is checked only when one is
			// present. CheckArg's result is stored as the "default in use" flag.
			bUsingDefaultClients = (sArgs.length > 1) ? CNumbers.CheckArg(
					sArgs[1], pnClients, nClients, nDefaultClients,
					"The requested number of clients")
					: true;

			// The first argument is always taken as the port, with 1025 and the default port
			// passed to CheckArg.
			bUsingDefaultPort = CNumbers.CheckArg(sArgs[0], pnPort, 1025,
					nDefaultPort, "The requested port number");
		}

		if (bUsingDefaultPort)
			CChatServerImpl.WriteDebugLog("Default initial port of "
					+ nDefaultPort + " is being used.");
		else
			CChatServerImpl.WriteDebugLog("Port " + pnPort.Get()
					+ " is being used.");

		if (bUsingDefaultClients)
			CChatServerImpl.WriteDebugLog("Default number of clients "
					+ nClients + ", infinite, is being used.");
		else
			CChatServerImpl.WriteDebugLog("Number of clients being used is "
					+ pnClients.Get() + ((pnClients.Get() == 0) ? ", infinite" : "")
					+ ".");
	}

	public static Panel CreateHelpWindow(Panel mwTopPanel,
			Container pParent, int nMinRows, String sTitle) {
		CTextArea txtHelp = new CTextArea(nMinRows, "Help", pParent,
												sTitle);
		Panel pHelpWindow = new Panel();

		// Puts the caller's panel above the read-only help text area, using BorderLayout North and
		// South.
		if ((pHelpWindow != null) && (txtHelp != null)) {
			pHelpWindow.setLayout(new BorderLayout());

			txtHelp.setEditable(false);

			pHelpWindow.add(mwTopPanel, "North");
			pHelpWindow.add(txtHelp.GetContainer(), "South");
		}

		return pHelpWindow;
	}
}
