/*
 * Sends messages over a real loopback socket pair to check the framing CChatMisc writes and
 * CAdminRequest reads. The cases are parameters that are empty, null or hold line breaks,
 * parameterless commands, lists, a response that arrives in two pieces, and a read that times out.
 * A last test checks that CServerSocketBase stores a changed password in a form other than plain
 * text and reads it back.
 */
package chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dalvovex.CSocket;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The message framing every client and server shares (CChatMisc writes, CAdminRequest reads), and
 * the password file the server keeps (CServerSocketBase).
 */
public class CAdminRequestTest
{
	private ServerSocket listener;
	private CSocket client, server;

	@Before
	public void SetUp() throws Exception
	{
		// Port 0 lets the system pick a free port; the listener takes one pending connection and
		// is bound to loopback only.
		listener = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		client = new CSocket("127.0.0.1", listener.getLocalPort());
		// The client connects first; its connection waits in the backlog, so accept returns at
		// once.
		server = new CSocket(listener.accept());
	}

	@After
	public void TearDown() throws Exception
	{
		client.Close();
		server.Close();
		listener.close();
	}

	@Test
	public void CommandsAndParametersSurviveTheFraming()
	{
		assertTrue(CChatMisc.SendNParameterCommand(client, 101, new String[] { "13", "", null, "two words\r\nand a line" }));
		CAdminRequest ar = CAdminRequest.GetAdminRequest(server);
		assertEquals(101, ar.GetCommand());
		// The null parameter arrives as an empty string, and the embedded CR LF comes through
		// unchanged.
		assertArrayEquals(new String[] { "13", "", "", "two words\r\nand a line" }, ar.GetParameters());

		assertTrue(CChatMisc.SendParameterlessCommand(client, CChatMisc.DISCONNECT));
		ar = CAdminRequest.GetAdminRequest(server);
		assertEquals(CChatMisc.DISCONNECT, ar.GetCommand());
		// A parameterless command yields null parameters, not an empty array.
		assertNull(ar.GetParameters());

		// A list comes back whole, each item ended by the terminator's first character.
		String strList = "alice" + CChatMisc.RESPONSE_TERMINATOR.charAt(0) + "bob" + CChatMisc.RESPONSE_TERMINATOR.charAt(0);
		assertTrue(CChatMisc.SendData(server, strList));
		assertEquals(strList, CAdminRequest.GetResponse(client));
	}

	@Test
	public void AResponseThatArrivesInPiecesIsReadWhole() throws Exception
	{
		String strFramed = CChatMisc.BuildData("alice");
		// Only the first two characters go out now; GetResponse must keep reading until the rest
		// arrives 300 ms later.
		assertTrue(client.Write(strFramed.substring(0, 2)));
		Thread rest = new Thread(() -> {
			jaldelin.CTestGui.Sleep(300);
			client.Write(strFramed.substring(2));
		});
		rest.start();
		assertEquals("alice", CAdminRequest.GetResponse(server));
		rest.join();
	}

	@Test
	public void ReadTimeoutGivesNoCommand()
	{
		// Nothing is ever sent to the client, so the read ends after 200 ms with a negative
		// command and TimedOut set.
		client.SetTimeout(200);
		CAdminRequest ar = CAdminRequest.GetAdminRequest(client);
		assertTrue(ar.GetCommand() < 0);
		assertTrue(client.TimedOut());
	}

	@Test
	public void PasswordFileKeepsTheChangedPassword() throws Exception
	{
		File file = new File(Files.createTempDirectory("ini").toFile(), "admin.ini");
		// The file does not exist yet, so the default is returned.
		assertEquals("admin", CServerSocketBase.GetPassword(file.getPath(), "admin"));

		// Characters at the top of the printable range wrap around in the file.
		String strNew = "~}| new";
		assertTrue(CChatMisc.SendOneParameterCommand(client, CChatMisc.CHANGE_PASSWORD, strNew));
		IChatClientApp log = new CUnsolicitedServerSocket(null, 0);
		assertEquals(strNew, CServerSocketBase.ChangePassword(log, CAdminRequest.GetAdminRequest(server), file.getPath(), server, "server", "admin"));
		// The reply is one character plus the terminator; 'Y' reports that the change succeeded.
		assertEquals('Y', client.ReadString(1 + CChatMisc.RESPONSE_TERMINATOR.length()).charAt(0));
		assertNotEquals(strNew, new String(Files.readAllBytes(file.toPath()), "ISO-8859-1"));
		assertEquals(strNew, CServerSocketBase.GetPassword(file.getPath(), "admin"));
	}
}
