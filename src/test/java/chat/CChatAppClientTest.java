/*
 * Drives the chat client's real windows against a server started for each test on free loopback
 * ports. Buttons are pressed on the event thread, and results that arrive through the server are
 * polled for with CTestGui.WaitFor. SetUp resets and starts the dialog-answering thread, so login
 * dialogs and prompts are answered from CTestGui.answer, and each test swaps that function to fill
 * in the dialogs it cares about. Frames opened through Login are recorded so TearDown can close
 * them before stopping the server. Some users are CTestPeer objects that speak the protocol
 * directly, and the download tests copy a file from a temporary shared folder into another one.
 */
package chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jaldelin.CButton;
import jaldelin.CDialog;
import jaldelin.CListbox;
import jaldelin.CTestGui;
import jaldelin.CTextField;

import java.awt.MenuItem;
import java.awt.TextArea;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The chat client (program 4) against the server of program 2: groups and file sharing.
 */
public class CChatAppClientTest
{
	private CTestServer server;
	/**
	 * Every frame the test opened, closed by TearDown in list order; the file share frame is
	 * inserted at the front, so it is closed first.
	 */
	private final List<CClientFrame> frames = new ArrayList<CClientFrame>();

	@Before
	public void SetUp()
	{
		// StartAnswering also clears answer and file, so a dialog function or download target left
		// by an earlier test does not carry over.
		CTestGui.StartAnswering();
		server = new CTestServer();
	}

	@After
	public void TearDown() throws InterruptedException
	{
		// CChatWindow.Close disconnects and disposes the frame without ending the JVM, which lets
		// the server be stopped afterwards.
		for (CClientFrame frame : frames)
			CChatWindow.Close(frame);
		server.Stop();
	}

	private CChatAppClientFrame Login(String strUser)
	{
		CChatAppClientFrame frame = CChatWindow.Login(server.nPort, strUser);
		frames.add(frame);
		// The title carries the user name, which shows the login dialog was answered and the main
		// frame belongs to this user.
		assertEquals("Chat Client - " + strUser, frame.getTitle());
		return frame;
	}

	private static TextArea Area(Object conv, String strArea)
	{
		return (TextArea) CTestGui.Get(conv, strArea);
	}

	@Test
	public void GroupMemberReceivesALine()
	{
		CChatAppClientFrame alice = Login("alice");
		// Only the new-group dialog gets the group name; every other dialog gets the default
		// button (OK, or No when asked to save).
		CTestGui.answer = w -> {
			if (w instanceof CNewGroup)
				((CTextField) CTestGui.Get(w, "fieldGroup")).SetValue("friends");
			return CTestGui.Default(w);
		};
		// OnEdt waits until the action has run, so the new conversation frame can be counted right
		// away.
		CTestGui.OnEdt(() -> ((CButton) CTestGui.Get(alice, "buttonCreateGroup")).TakeAction());
		assertEquals(1, alice.GetConvFrameVector().size());

		CChatAppClientFrame bob = Login("bob");
		CListbox groups = (CListbox) CTestGui.Get(bob, "listbox");
		// bob's group list is filled from the server, so poll until "friends" is the first row
		// before clicking it.
		assertTrue(CTestGui.WaitFor(() -> CChatWindow.Find(groups, "friends") == 0));
		// Click also fires the list's item listener, because AWT's List.select alone sends no item
		// event.
		CChatWindow.Click(groups, 0);
		CTestGui.OnEdt(() -> bob.TakeAction(CTestGui.Get(bob, "buttonJoinGroup")));
		assertEquals(1, bob.GetConvFrameVector().size());
		assertEquals("Conversant bob, Group friends", ((CChatAppConvFrame) bob.GetConvFrameVector().get(0)).getTitle());

		Object conv = alice.GetConvFrameVector().get(0);
		// alice types into her output area and presses Send; the line reaches bob's input area
		// through the server, prefixed "<alice>:  " with two spaces.
		Area(conv, "taOutput").setText("hello bob");
		CTestGui.OnEdt(() -> ((CButton) CTestGui.Get(conv, "buttonSend")).TakeAction());
		TextArea received = Area(bob.GetConvFrameVector().get(0), "taInput");
		assertTrue(CTestGui.WaitFor(() -> received.getText().contains("<alice>:  hello bob")));
	}

	@Test
	public void TheWaitingListFollowsTheServer()
	{
		CChatAppClientFrame alice = Login("alice");
		// Protocol-level users, not GUI frames; closed in finally so a failed assertion still
		// disconnects them.
		CTestPeer bob = new CTestPeer(), carol = new CTestPeer(), dave = new CTestPeer();
		try
		{
			// A second LOGIN after logging in puts the user on the waiting list.
			assertTrue(bob.Login(server.nPort, "bob") && bob.Command(CChatMisc.LOGIN, "bob"));
			assertTrue(carol.Login(server.nPort, "carol") && carol.Command(CChatMisc.LOGIN, "carol"));
			// Reads the listbox declared in CClientFrame, in case a subclass hides a field of the
			// same name.
			CListbox waiting = (CListbox) CTestGui.Get(alice, CClientFrame.class, "listbox");
			assertTrue(CTestGui.WaitFor(() -> CChatWindow.Find(waiting, "bob") >= 0 && CChatWindow.Find(waiting, "carol") >= 0));

			// bob and carol leave the list and dave joins: the next refresh shows dave without them.
			assertTrue(bob.Command(CChatMisc.REMOVE_FROM_WAITING_LIST, "bob") && carol.Command(CChatMisc.REMOVE_FROM_WAITING_LIST, "carol"));
			assertTrue(dave.Login(server.nPort, "dave") && dave.Command(1, "dave"));
			// Waiting for dave shows that a refresh after the removals has happened, so bob and
			// carol are checked on that refreshed list; Find gives -1 when no row contains the
			// text.
			assertTrue(CTestGui.WaitFor(() -> CChatWindow.Find(waiting, "dave") >= 0));
			assertEquals(-1, CChatWindow.Find(waiting, "bob"));
			assertEquals(-1, CChatWindow.Find(waiting, "carol"));
		}
		finally
		{
			bob.Close();
			carol.Close();
			dave.Close();
		}
	}

	/**
	 * alice shares the folder holding the file; her share is browsed, the folder opened and the
	 * file selected in a download window, whose dialogs are answered by the given function.
	 */
	private CFileDownloadWindow SelectSharedFile(File file, java.util.function.Function<java.awt.Window, Integer> answer)
	{
		File shared = file.getParentFile();
		CChatAppClientFrame alice = Login("alice");
		CTestGui.OnEdt(() -> alice.HandleMenuItem(null, (MenuItem) CTestGui.Get(alice, "miFileShare")));
		CFileShareFrame share = CTestGui.FindFrame(CFileShareFrame.class);
		// At index 0, so TearDown closes the share frame before alice's main frame.
		frames.add(0, share);

		// File Share > Options: share the folder on a free port.
		CTestGui.answer = w -> {
			// The share listens on server.nPort + 2, one above the server's push port at nPort +
			// 1, and its folder list is replaced by the shared folder alone.
			if (w instanceof COptionsDialog)
			{
				((CTextField) CTestGui.Get(w, "fieldLocalPort")).SetValue((long) server.nPort + 2);
				CListbox dirs = (CListbox) CTestGui.Get(CTestGui.Get(w, "dirsel"), "listbox");
				dirs.removeAll();
				dirs.addItem(shared.getPath());
			}
			// Download windows get 0; every other dialog, once the options are filled in, is
			// answered by the caller's function.
			return w instanceof CFileDownloadWindow ? 0 : answer.apply(w);
		};
		share.HandleMenuItem(null, (MenuItem) CTestGui.Get(share, "miOptions"));
		CListbox users = (CListbox) CTestGui.Get(share, "listbox");
		assertTrue(CTestGui.WaitFor(() -> CChatWindow.Find(users, "alice") == 0));

		// Download: browse alice's folders, open the shared one, pick the file.
		CChatWindow.Click(users, 0);
		share.TakeAction(CTestGui.Get(share, "buttonDownload"));
		// The first entry of vecDownloads is taken, so this expects the download window just
		// opened to be the only one.
		CFileDownloadWindow window = (CFileDownloadWindow) ((java.util.Vector) CTestGui.Get(share, "vecDownloads")).get(0);
		CListbox files = (CListbox) CTestGui.Get(window, "fileListbox");
		// The list is rebuilt once it is painted and knows its font.
		assertTrue(CTestGui.WaitFor(() -> CChatWindow.Find(files, "000000000000") < 0));
		int nDir = CChatWindow.Find(files, shared.getPath());
		CChatWindow.Click(files, nDir);
		CTestGui.OnEdt(() -> files.TakeAction());
		int nFile = CChatWindow.Find(files, file.getName());
		// Opening the folder lists its files after the folder's own row, so the file's index must
		// be greater than the folder's.
		assertTrue(nFile > nDir);
		CChatWindow.Click(files, nFile);
		return window;
	}

	@Test
	public void FileDownloadFromASharedFolder() throws Exception
	{
		File shared = new File(Files.createTempDirectory("shared").toFile(), "notes.txt");
		// Both CRLF and a bare LF are included, so the byte comparison below also shows the copy
		// leaves line endings as they were.
		byte[] data = "shared text\r\nline two\n".getBytes("ISO-8859-1");
		Files.write(shared.toPath(), data);
		// The FileDialog that asks where to save is answered with this path.
		CTestGui.file = new File(Files.createTempDirectory("downloads").toFile(), "copy.txt");

		CFileDownloadWindow window = SelectSharedFile(shared, w -> CDialog.ID_OK);
		CListbox files = (CListbox) CTestGui.Get(window, "fileListbox");
		// The download runs on a plain thread that is not waited for; its end is found by polling
		// the file's length and IsDownloading.
		new Thread(() -> files.TakeAction()).start();

		assertTrue(CTestGui.WaitFor(() -> CTestGui.file.length() == data.length && !window.IsDownloading()));
		assertArrayEquals(data, Files.readAllBytes(CTestGui.file.toPath()));

		// A folder that is gone from the share lists as empty.
		CFileShareServer fss = (CFileShareServer) CTestGui.Get(frames.get(0), CClientFrame.class, "fsServer");
		// A folder that does not exist lists as just the first character of the response
		// terminator.
		assertEquals(String.valueOf(CChatMisc.RESPONSE_TERMINATOR.charAt(0)), fss.GetFileListing(new File(shared.getParentFile(), "gone").getPath(), "alice"));
	}

	@Test
	public void CancelledDownloadIsResumedInTheSameWindow() throws Exception
	{
		File shared = new File(Files.createTempDirectory("shared").toFile(), "big.txt");
		// 3,000,000 bytes cycling a to z, for example index 27 holds 'b', so a resumed copy that
		// skipped or repeated a block would not match.
		byte[] data = new byte[3000000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) ('a' + i % 26);
		Files.write(shared.toPath(), data);
		CTestGui.file = new File(Files.createTempDirectory("downloads").toFile(), "big.txt");

		// Cancel is pressed in the first progress window, part-way through.
		java.util.concurrent.atomic.AtomicInteger cancels = new java.util.concurrent.atomic.AtomicInteger();
		// getAndIncrement returns 0 only once, so only the first cancel control is answered
		// Cancel; later progress windows and all other dialogs get OK.
		CFileDownloadWindow window = SelectSharedFile(shared,
			w -> w instanceof jaldelin.CFileCancelControl && cancels.getAndIncrement() == 0 ? CDialog.ID_CANCEL : CDialog.ID_OK);
		CTestGui.OnEdt(() -> window.TakeAction(CTestGui.Get(window, "buttonDownload")));
		assertTrue(CTestGui.WaitFor(() -> cancels.get() == 1));

		// The window comes back with Resume A Download, and the download finishes from there.
		CButton resume = (CButton) CTestGui.Get(window, "buttonResumeDownload");
		// The window is enabled again with Resume A Download available, and the partial file must
		// be shorter than the source.
		assertTrue(CTestGui.WaitFor(() -> window.isEnabled() && resume.isEnabled()));
		assertTrue(CTestGui.file.length() < data.length);
		CTestGui.OnEdt(() -> window.TakeAction(resume));
		assertTrue(CTestGui.WaitFor(() -> CTestGui.file.length() == data.length && !window.IsDownloading()));
		assertArrayEquals(data, Files.readAllBytes(CTestGui.file.toPath()));
	}
}
