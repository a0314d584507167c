package chat;

import dalvovex.CSocket;

import jaldelin.CDialog;
import jaldelin.CTestGui;
import jaldelin.CTextField;

import java.awt.List;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Starting, using and closing the chat client for the tests. The client keeps one main frame per
 * JVM (CClientFrame.GetMainFrame), so of two users logged in here the last one gets the pushed
 * requests of both.
 */
public class CChatWindow
{
	/** Starts the chat client as a user does and logs in through its login dialog. */
	public static CChatAppClientFrame Login(int nPort, String strUser)
	{
		// The answer is set before main, because main shows the login dialog. Any earlier answer
		// is replaced.
		CTestGui.answer = w -> {
			if (w instanceof CClientLoginDialog)
				FillLogin(w, nPort, strUser);
			return CTestGui.Default(w);
		};
		CChatAppClient.main(new String[0]);
		// With one main frame per JVM, this is the frame of the user who logged in last.
		return (CChatAppClientFrame) CClientFrame.GetMainFrame();
	}

	/** Types the loopback host, the port and the user name or password into a login dialog. */
	public static void FillLogin(Object dialog, int nPort, String strID)
	{
		((CTextField) CTestGui.Get(dialog, CClientLoginDialog.class, "fieldMachine")).SetValue("127.0.0.1");
		((CTextField) CTestGui.Get(dialog, CClientLoginDialog.class, "fieldPort")).SetValue((long) nPort);
		((CTextField) CTestGui.Get(dialog, CClientLoginDialog.class, "fieldPassword")).SetValue(strID);
	}

	/** Selects a row of a list as a mouse click does. */
	public static void Click(List list, int nRow)
	{
		CTestGui.OnEdt(() -> {
			list.select(nRow);
			((ItemListener) list).itemStateChanged(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, list.getItem(nRow), ItemEvent.SELECTED));
		});
	}

	/**
	 * Gives the first row that contains the text anywhere, so "bob" also matches "bobby". Gives -1
	 * if no row matches.
	 */
	public static int Find(List list, String strText)
	{
		for (int i = 0; i < list.getItemCount(); i++)
			if (list.getItem(i).contains(strText))
				return i;
		return -1;
	}

	/**
	 * Leaves the conversations, disconnects from the server and closes the frame, as Disconnect
	 * and Close do for a client alone in its JVM, without ending the JVM.
	 */
	public static void Close(CClientFrame frame)
	{
		if (frame == null)
			return;
		if (frame instanceof CFileShareFrame)
			CTestGui.Call(frame, "CloseDownloadWindows");
		// The socket and ucs are read before CloseSocket and StopFileShareServer run.
		CSocket socket = frame.GetCommandSocket();
		CUnsolicitedClientSocket ucs = (CUnsolicitedClientSocket) CTestGui.Get(frame, "ucs");
		frame.CloseSocket();
		frame.StopFileShareServer();
		// DISCONNECT is sent only over a socket that is still initialized.
		if (socket != null && socket.IsInitialized())
		{
			CChatMisc.SendParameterlessCommand(socket, CChatMisc.DISCONNECT);
			socket.Close();
		}
		if (ucs != null)
			ucs.SetInitialized(false);
		CWaitingListThread wlt = frame.GetWaitingListThread();
		if (wlt != null)
			wlt.Terminate();
		CFileShareFrame.DecFrameCount(frame);
		frame.dispose();
	}
}
