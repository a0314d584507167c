/*
 * Starts the backgammon chat server from the command line: the port and client count are parsed
 * from the arguments, the server runs until Run returns, each outcome is logged, and the process
 * exits with status 0 either way.
 */
import bgchat.CBgServerImpl;

import chat.CChatMisc;
import chat.CChatServerImpl;

import ralsania.CIntReference;

public class CBgServer
{
	public static void main(String args[])
	{
		CIntReference   irPort  = new CIntReference();
		CIntReference   irClients  = new CIntReference();

		CChatMisc.CheckArgs(args, irPort, irClients);

		CChatServerImpl	bserver	= new CBgServerImpl(irPort.Get(), irClients.Get(), true);
		if (bserver != null && bserver.Initialized())
		{
			CChatServerImpl.WriteDebugLog("The Backgammon Server has been initialized.");
			bserver.Run();
			CChatServerImpl.WriteDebugLog("The Backgammon Server has been terminated.");
		}
		else CChatServerImpl.WriteDebugLog("The Backgammon Server was unable to initialize.");

		System.exit(0);
	}
}
