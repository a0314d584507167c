/*
 * Drives the admin client's window against a test server made fresh for each test, while CTestGui
 * answers every dialog it opens. Login fills each admin login dialog with the next password from a
 * queue and cancels once the queue is empty, so a refused password is visible as one more dialog
 * title. The tests check that the admin lists and monitors a game and a named group made by two
 * peers, that a changed password is stored in admin.ini and then required, and that Terminate ends
 * the server.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import chat.CAdminClientLoginDialog;
import chat.CChangePasswordDialog;
import chat.CChatWindow;
import chat.CConvFrame;
import chat.CServerSocketBase;
import chat.CTestPeer;
import chat.CTestServer;

import jaldelin.CDialog;
import jaldelin.CListbox;
import jaldelin.CTestGui;
import jaldelin.CTextField;

import java.awt.MenuItem;
import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The admin client (program 3) against the server's admin port.
 */
public class CBgAdminClientTest
{
	private CTestServer server;
	private CTestPeer alice = new CTestPeer(), bob = new CTestPeer();
	private CBgAdminClientFrame admin;

	@Before
	public void SetUp()
	{
		// Deleting the password file here and again in TearDown means no password changed by an
		// earlier test carries over, so "admin" is accepted at the first login.
		new File("admin.ini").delete();
		server = new CTestServer();
		CTestGui.StartAnswering();
	}

	@After
	public void TearDown() throws InterruptedException
	{
		CChatWindow.Close(admin);
		alice.Close();
		bob.Close();
		server.Stop();
		new File("admin.ini").delete();
	}

	/** Starts the admin client; its login dialogs are answered with the passwords in turn. */
	private CBgAdminClientFrame Login(String... passwords)
	{
		LinkedList<String> queue = new LinkedList<String>(Arrays.asList(passwords));
		// The answer runs for every window CTestGui sees; windows other than the login dialog get
		// only the default answer.
		CTestGui.answer = w -> {
			if (w instanceof CAdminClientLoginDialog)
			{
				// Cancelling when the passwords run out keeps a client that refuses them all from
				// asking forever; Login then returns null.
				if (queue.isEmpty())
					return CDialog.ID_CANCEL;
				// The admin port is taken as one below the chat port server.nPort.
				CChatWindow.FillLogin(w, server.nPort - 1, queue.remove());
			}
			return CTestGui.Default(w);
		};
		CBgAdminClient.main(new String[0]);
		CBgAdminClientFrame frame = CTestGui.FindFrame(CBgAdminClientFrame.class);
		// Null both when no frame appeared and when it never finished initializing.
		return frame != null && frame.IsInitialized() ? frame : null;
	}

	private static void Menu(CBgAdminClientFrame frame, String strItem)
	{
		// Unlike CGameWindow.Menu, this passes the item on without checking that it is enabled.
		frame.HandleMenuItem(null, (MenuItem) CTestGui.Get(frame, strItem));
	}

	@Test
	public void AdminSeesTheGameAndItsPlayers() throws Exception
	{
		// A wrong password is refused and the login dialog comes back.
		assertNotNull(admin = Login("wrong", "admin"));
		// Two dialogs: "wrong" is refused, "admin" is accepted.
		assertEquals(2, CTestGui.titles.stream().filter(s -> s.equals("Bg Client Admin Login Dialog")).count());

		// alice and bob play a game.
		assertTrue(alice.Login(server.nPort, "alice") && alice.OpenUnsolicited(server.nPort));
		assertTrue(bob.Login(server.nPort, "bob") && bob.OpenUnsolicited(server.nPort) && bob.Command(1, "bob"));
		// Bob's answering thread is started before alice asks, so her game request (command 6)
		// finds him ready; join waits until he has answered both requests.
		Thread answers = bob.AnswerNext(new java.util.ArrayList<chat.CAdminRequest>(), 2);
		alice.AnswerNext(new java.util.ArrayList<chat.CAdminRequest>(), 1);
		int nGame = alice.Number(6, "bob");
		answers.join();

		CListbox users = (CListbox) CTestGui.Get(admin, "listboxUsers");
		CListbox games = (CListbox) CTestGui.Get(admin, "listbox");
		assertTrue(CTestGui.WaitFor(() -> users.getItemCount() == 2));
		// The new game is expected at index 0, the first entry of the list.
		assertTrue(CTestGui.WaitFor(() -> CChatWindow.Find(games, String.valueOf(nGame)) == 0));

		// Monitor Selected Games opens a window with the game's players.
		CChatWindow.Click(games, 0);
		Menu(admin, "miConvUsers");
		CConvFrame monitor = (CConvFrame) CTestGui.FindFrame(CBgConvFrame.class);
		assertNotNull(monitor);
		assertTrue(CTestGui.WaitFor(() -> monitor.GetListbox().getItemCount() == 2));

		// A named group, created and joined as the chat client does, is listed with its name and
		// monitored by its number.
		int nGroup = alice.Number(14, "chess fans");
		assertEquals(nGroup, bob.Number(14, "chess fans"));
		assertTrue(CTestGui.WaitFor(() -> CChatWindow.Find(games, nGroup + " chess fans") >= 0));
		CChatWindow.Click(games, CChatWindow.Find(games, nGroup + " chess fans"));
		Menu(admin, "miConvUsers");
		// The last frame in vectorConvFrame is the one this second monitor command opened.
		CConvFrame group = (CConvFrame) ((java.util.Vector<?>) CTestGui.Get(admin, "vectorConvFrame")).lastElement();
		assertTrue(CTestGui.WaitFor(() -> group.GetListbox().getItemCount() == 2));
		assertTrue(group.isShowing());
	}

	@Test
	public void ChangedPasswordIsWrittenAndRequired() throws Exception
	{
		admin = Login("admin");
		CTestGui.answer = w -> {
			if (w instanceof CChangePasswordDialog)
			{
				((CTextField) CTestGui.Get(w, "fieldPassword")).SetValue("secret");
				((CTextField) CTestGui.Get(w, "fieldRepeatPassword")).SetValue("secret");
			}
			return CTestGui.Default(w);
		};
		Menu(admin, "miChangePassword");
		// Polled, because the server writes the file on its own thread; "none" is what GetPassword
		// returns while there is no file.
		assertTrue(CTestGui.WaitFor(() -> "secret".equals(CServerSocketBase.GetPassword("admin.ini", "none"))));

		// The admin port serves one client at a time: the first one disconnects.
		CChatWindow.Close(admin);
		admin = null;
		// Clearing the titles makes the count below cover only the second login: "admin" refused,
		// "secret" accepted.
		CTestGui.titles.clear();
		assertNotNull(admin = Login("admin", "secret"));
		assertEquals(2, CTestGui.titles.size());
	}

	@Test
	public void TerminateStopsTheServer() throws Exception
	{
		admin = Login("admin");
		Menu(admin, "miTerminate");
		// Waits up to 30000 ms for the server to end; a new chat login must then fail.
		assertTrue(server.Ended(30000));
		assertFalse(alice.Login(server.nPort, "alice"));
	}
}
