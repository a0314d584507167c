/*
 * Adapts the shared server socket base class to accept unsolicited client connections. It supplies
 * the accept command code and log messages. On accept, Evaluate gives the new socket and the user
 * name to the chat server, and the base class chooses the success or failure message from the
 * result.
 */
package chat;

public class CUnsolicitedServerSocket extends CServerSocketBase {

	private CChatServerImpl cs;

	public CUnsolicitedServerSocket( CChatServerImpl cs, int iPort ) {
		super( cs, iPort );
		this.cs = cs;
	}

	// <IChatClientApp methods>

	public String GetClientAppType() {

		return( "Unsolicited" );
	}

	// </IChatClientApp methods>

	protected int GetAcceptCommand() {

		return( CChatMisc.UNSOLICITED );
	}

	protected boolean Evaluate( String strName ) {

		return( cs.SetUnsolicitedSocket( GetSocket(), strName ) );
	}

	protected String SuccessfulEvaluation( String strName ) {

		return( "Unsolicited socket set for " + strName );
	}

	protected String UnsuccessfulEvaluation( String strName ) {

		return( "Unsolicited socket was not set for " + strName );
	}

	protected String CannotDo() {

		return( "Cannot set unsolicited socket" );
	}
	
}
