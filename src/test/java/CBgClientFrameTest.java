import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import chat.CAdminRequest;
import chat.CChatWindow;
import chat.CClientLoginDialog;
import chat.CTestPeer;
import chat.CTestServer;

import jaldelin.CButton;
import jaldelin.CDialog;
import jaldelin.CListbox;
import jaldelin.CTestGui;

import java.awt.Checkbox;
import java.awt.TextArea;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Test;

import ralvatro.CBoard;

/**
 * Network play (Options > Network): this game window against a second player, bob, who speaks to
 * the server with the client's own protocol code.
 */
public class CBgClientFrameTest
{
	private CTestServer server = new CTestServer();
	private CTestPeer bob = new CTestPeer();
	private CBgjavaFrame frame;
	private CBgClientFrame client;

	@After
	public void TearDown() throws InterruptedException
	{
		CChatWindow.Close(client);
		CGameWindow.Close(frame);
		bob.Close();
		server.Stop();
	}

	@Test
	public void TwoPlayersPlayChatAndLeave() throws Exception
	{
		// bob logs in and opens his unsolicited channel before alice's client starts, so he is
		// already on her waiting list.
		assertTrue(bob.Login(server.nPort, "bob") && bob.OpenUnsolicited(server.nPort) && bob.Command(1, "bob"));

		// alice checks Network in the options and logs in to the server.
		CTestGui.StartAnswering();
		CTestGui.answer = w -> {
			if (w instanceof COptionsDialog)
				((Checkbox) CTestGui.Get(w, "checkNetwork")).setState(true);
			if (w instanceof CClientLoginDialog)
				CChatWindow.FillLogin(w, server.nPort, "alice");
			return CTestGui.Default(w);
		};
		CBgjavaApplet.main(new String[0]);
		frame = CTestGui.FindFrame(CBgjavaFrame.class);
		client = CTestGui.FindFrame(CBgClientFrame.class);
		assertNotNull(client);

		// alice invites bob from the waiting list; bob accepts and both open the game.
		CListbox waiting = (CListbox) CTestGui.Get(client, "listbox");
		assertTrue(CTestGui.WaitFor(() -> CChatWindow.Find(waiting, "bob") >= 0));
		CChatWindow.Click(waiting, CChatWindow.Find(waiting, "bob"));
		List<CAdminRequest> requests = new ArrayList<CAdminRequest>();
		// Started before alice's invite, so bob's answers are ready for the two requests the
		// invite produces.
		Thread t = bob.AnswerNext(requests, 2);
		client.TakeAction(CTestGui.Get(client, "buttonInitConv"));
		t.join();
		assertEquals(6, requests.get(0).GetCommand());
		assertEquals(12, requests.get(1).GetCommand());
		// The game number comes from the second request; bob's later commands must report the same
		// number.
		String strGame = requests.get(1).GetParameter(0);
		assertTrue(CTestGui.WaitFor(() -> CTestGui.titles.contains("Bg Network Client Message")));
		assertTrue(frame.getTitle().endsWith("(Network game with bob)"));

		// The roll to start: alice's die is a 6 (the dice window's table is in order), bob's a 1.
		CBgBoard board = CGameWindow.Board(frame);
		CTestGui.Call(CTestGui.Get(board, "diceWin"), "InitDiceValues");
		CTestGui.Set(CTestGui.Get(board, "diceWin"), "random", new Random() {
			public int nextInt() { return 35; }
		});
		requests.clear();
		t = bob.AnswerNext(requests, 1);
		// Enter comes on the event thread, as a user's key does; the wait for bob's die must not hold it.
		CTestGui.OnEdt(() -> CTestGui.Key(board, '\n'));
		t.join();
		// A real Random goes back in so that later rolls are no longer fixed.
		CTestGui.Set(CTestGui.Get(board, "diceWin"), "random", new Random());
		assertEquals(100, requests.get(0).GetCommand());
		assertEquals("6", requests.get(0).GetParameter(0));
		assertTrue(bob.Command(100, "1"));
		assertTrue(CTestGui.WaitFor(() -> "You have 2 moves with the light pieces".equals(CGameWindow.Status(frame))));

		// alice plays her turn as advised; her moves reach bob.
		requests.clear();
		t = bob.AnswerNext(requests, 1);
		CGameWindow.Menu(frame, "miFollow");
		t.join();
		assertEquals(101, requests.get(0).GetCommand());
		assertEquals("2", requests.get(0).GetParameters()[requests.get(0).GetParameters().length - 1]);

		// bob's dice and moves reach alice's board: 3 and 1 make his 4 point.
		CBoard engine = CGameWindow.Engine(frame);
		assertEquals(Integer.parseInt(strGame), bob.Number(102, "3", "1"));
		assertEquals(Integer.parseInt(strGame), bob.Number(101, "7", "4", "5", "4", "0", "2"));
		assertTrue(CTestGui.WaitFor(() -> engine.GetNumPieces(4) == 2));
		// Occupant 1 is dark, as in the standard position CBgjavaAppletTest checks.
		assertEquals(1, engine.GetOccupied(4));
		assertTrue(CTestGui.WaitFor(() -> CGameWindow.Status(frame).startsWith("Double click dice or press <ENTER> to roll for light")));

		// Chat lines both ways.
		Object conv = CTestGui.Get(client, "bgccf");
		// The server sends a line to every player of the game, the sender too.
		requests.clear();
		t = bob.AnswerNext(requests, 1);
		// bob's own line is sent back to him as well, so his answering thread has to be running
		// first.
		assertEquals(Integer.parseInt(strGame), bob.Number(13, strGame, "good luck"));
		t.join();
		assertTrue(CTestGui.WaitFor(() -> ((TextArea) CTestGui.Get(conv, "taInput")).getText().contains("<bob>:  good luck")));
		requests.clear();
		t = bob.AnswerNext(requests, 1);
		((TextArea) CTestGui.Get(conv, "taOutput")).setText("thanks");
		// Send is pressed on the event thread, as a user's click is.
		CTestGui.OnEdt(() -> ((CButton) CTestGui.Get(conv, "buttonSend")).TakeAction());
		t.join();
		// The parameters are the sender, the game number and the text.
		assertEquals("alice " + strGame + " thanks", String.join(" ", requests.get(0).GetParameters()));

		// bob leaves; alice is told and her game closes.
		requests.clear();
		t = bob.AnswerNext(requests, 1);
		assertTrue(bob.Command(10, strGame));
		assertTrue(CTestGui.WaitFor(() -> CTestGui.titles.contains("Bg Client Message for alice")));
		// The game conversation is gone once alice has been told that bob left.
		assertTrue(CTestGui.WaitFor(() -> CTestGui.Get(client, "bgccf") == null));
		// Waits at most a second, since the test has already passed by this point.
		t.join(1000);
	}
}
