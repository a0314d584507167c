package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The server (program 2) as its clients use it: log in, the waiting list, a game between two users.
 */
public class CBgServerTest
{
	private CTestServer server;
	/**
	 * JUnit makes a new test object per test, so each test gets fresh peers. Close skips sockets
	 * that a test never opened.
	 */
	private CTestPeer alice = new CTestPeer(), bob = new CTestPeer(), other = new CTestPeer();

	@Before
	public void SetUp()
	{
		server = new CTestServer();
	}

	@After
	public void TearDown() throws InterruptedException
	{
		alice.Close();
		bob.Close();
		other.Close();
		server.Stop();
	}

	@Test
	public void LoginRefusesANameInUseAndKeepsTheWaitingList()
	{
		assertTrue(alice.Login(server.nPort, "alice"));
		assertFalse(other.Login(server.nPort, "alice"));
		assertTrue(bob.Login(server.nPort, "bob"));
		// A first login does not put a user on the waiting list, so the list is empty here.
		assertEquals(Arrays.asList(), alice.List(CChatMisc.GET_WAITING_LIST));

		// Logging in again adds the user to the waiting list; REMOVE_FROM_WAITING_LIST takes it off.
		assertTrue(bob.Command(CChatMisc.LOGIN, "bob"));
		assertEquals(Arrays.asList("bob"), alice.List(CChatMisc.GET_WAITING_LIST));
		assertTrue(bob.Command(CChatMisc.REMOVE_FROM_WAITING_LIST, "bob"));
		assertEquals(Arrays.asList(), alice.List(CChatMisc.GET_WAITING_LIST));
		// Leaving the waiting list does not log out: both users are still on the user list.
		assertEquals(2, alice.List(CChatMisc.GET_USER_LIST).size());
	}

	@Test
	public void InvitedUserEntersAGameAndMovesAreRelayed() throws Exception
	{
		assertTrue(alice.Login(server.nPort, "alice") && alice.OpenUnsolicited(server.nPort));
		assertTrue(bob.Login(server.nPort, "bob") && bob.OpenUnsolicited(server.nPort));
		// bob goes on the waiting list so that alice can invite him.
		assertTrue(bob.Command(CChatMisc.LOGIN, "bob"));

		// bob accepts the invitation on his pushed socket while alice waits for the game number;
		// then both are told to open the game.
		String[] opened = new String[2];
		// alice.Number blocks until the server has bob's answer, so bob must answer on a thread of
		// his own.
		Thread bobSide = new Thread(() -> {
			if (bob.Next().GetCommand() == CChatMisc.INITIATE_CONV)
				bob.Answer(true);
			opened[1] = Open(bob);
		});
		Thread aliceSide = new Thread(() -> opened[0] = Open(alice));
		bobSide.start();
		aliceSide.start();
		// The reply is the new game's number.
		int nGame = alice.Number(6, "bob");
		bobSide.join();
		aliceSide.join();
		assertTrue(nGame > 0);
		// The open request gives the game number, then the players with the inviter first. Both
		// players get the same parameters.
		assertEquals(nGame + " alice bob", opened[0]);
		assertEquals(opened[0], opened[1]);
		assertEquals(Arrays.asList("alice", "bob"), alice.List(CChatMisc.GET_CONVERSATION_USERS, String.valueOf(nGame)));

		// A roll to start and moves reach the opponent.
		Thread relay = new Thread(() -> {
			chat.CAdminRequest roll = bob.Next();
			assertEquals(bgchat.CBgChatMisc.ROLL_TO_START, roll.GetCommand());
			assertEquals("5", roll.GetParameter(0));
			bob.Answer(true);
			chat.CAdminRequest moves = bob.Next();
			assertEquals(bgchat.CBgChatMisc.MOVES_MADE, moves.GetCommand());
			assertEquals("18", moves.GetParameter(1));
			bob.Answer(true);
		});
		relay.start();
		assertTrue(alice.Command(bgchat.CBgChatMisc.ROLL_TO_START, "5"));
		// The moves command is answered with the number of the game it belongs to.
		assertEquals(nGame, alice.Number(101, "13", "18", "0", "1"));
		relay.join();
	}

	@Test
	public void ALoginThatFailsEndsTheConnection() throws Exception
	{
		// A push connection for a name nobody logged in with is refused and closed.
		dalvovex.CSocket push = new dalvovex.CSocket("127.0.0.1", server.nPort + 1);
		push.SetTimeout(5000);
		assertTrue(CChatMisc.SendOneParameterCommand(push, CChatMisc.UNSOLICITED, "nobody"));
		assertEquals('N', push.ReadString(1 + CChatMisc.RESPONSE_TERMINATOR.length()).charAt(0));
		// A null read with no timeout means the server closed the connection itself, well within
		// the five seconds.
		assertNull(push.ReadString(1));
		assertFalse(push.TimedOut());
		push.Close();

		// A server that closes before its first reply refuses the login.
		try (ServerSocket closing = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			Thread accept = new Thread(() -> {
				try { closing.accept().close(); } catch (java.io.IOException e) { }
			});
			accept.start();
			assertFalse(other.Login(closing.getLocalPort(), "alice"));
			accept.join();
		}
	}

	/** Answers the request to open a game; gives its number and players, or null. */
	private static String Open(CTestPeer peer)
	{
		chat.CAdminRequest open = peer.Next();
		peer.Answer(true);
		// The request is answered yes even when it is not OPEN_CONVERSATION.
		return open.GetCommand() == CChatMisc.OPEN_CONVERSATION ? String.join(" ", open.GetParameters()) : null;
	}
}
