package chat;

import bgchat.CBgServerImpl;

import java.net.ServerSocket;

/**
 * The server of program 2 (CBgServerImpl, as CBgServer starts it) on free loopback ports, run
 * inside a test and stopped at its end.
 */
public class CTestServer
{
	public final int nPort;
	public final CBgServerImpl server;
	private final Thread thread;

	public CTestServer()
	{
		nPort = FreePorts();
		server = new CBgServerImpl(nPort, 0, true);
		thread = new Thread(server::Run);
		thread.start();
	}

	/** A port with the one below (admin) and above (unsolicited) free too. */
	private static int FreePorts()
	{
		for (int nTry = 0; nTry < 50; nTry++)
		{
			// The ports fall in 20000..49999, so nPort - 1 and nPort + 1 stay within 19999..50000.
			int nPort = 20000 + new java.util.Random().nextInt(30000);
			// All three sockets close at the end of the try, which leaves the ports for the server
			// to bind.
			try (ServerSocket s1 = new ServerSocket(nPort - 1); ServerSocket s2 = new ServerSocket(nPort);
				 ServerSocket s3 = new ServerSocket(nPort + 1))
			{
				return nPort;
			}
			catch (java.io.IOException e)
			{
			}
		}
		throw new IllegalStateException("no free ports");
	}

	/** Terminates the server and waits for its threads, the admin and push listeners too, to end. */
	public void Stop() throws InterruptedException
	{
		server.Terminate();
		// Each wait has its own limit: 60 seconds for the server and 15 for each listener. A
		// thread still running after its limit is left behind.
		thread.join(60000);
		((Thread) jaldelin.CTestGui.Get(server, "ssAdmin")).join(15000);
		((Thread) jaldelin.CTestGui.Get(server, "ssUnsol")).join(15000);
	}

	/** Waits for the server to end by itself. */
	public boolean Ended(long ms) throws InterruptedException
	{
		thread.join(ms);
		return !thread.isAlive();
	}
}
