/*
 * Handles requests the chat server sends to a client without being asked, on a thread of its own.
 * The run loop keeps calling HandleUnsolicitedInput while the shared brInit flag is true. Each
 * request is sent by its command code to a handler, and most handlers answer on the same socket
 * with a true or false response. Clearing the flag from another thread ends the loop after the
 * current request. The finally block then closes the socket.
 */
package chat;

import jaldelin.CAppletDialog;
import jaldelin.CMessageBox;
import jaldelin.CMisc;

import java.awt.Window;

import ralsania.CBoolReference;

import dalvovex.CSocket;

public class CUnsolicitedClientSocket extends Thread 
	implements IChatServerApp, IChatClientApp, IChatGroup {

	/**
	 * Read by this thread and set from others, so it is only reached through SyncGet and SyncSet.
	 */
	private CBoolReference brInit = new CBoolReference( false );
	private CSocket socket;
	private String strName;
	private String strSocketForUser;
	private CAppletDialog appletDialog;
	
	public CUnsolicitedClientSocket( CSocket socket, String strName, 
									 CAppletDialog appletDialog ) {
		this.socket = socket;
		this.strName = strName;
		this.appletDialog = appletDialog;
		// Label that identifies this socket in every debug log line.
		strSocketForUser = "Unsolicited Client Socket for user " +
									 strName;

		// Make the maximum amount of time this program will wait for
		// a client response something reasonable.
		if( socket.SetTimeout( 10000 ) >= 0 ) {
			// If SetTimeout returns a negative value the flag stays false, so run() skips its loop
			// and goes straight to CleanUp.
			SetInitialized( true );
		}
		else
			WriteToDebugLog( "Cannot set timeout for " +
							 strSocketForUser );
	}

	public boolean Initialized() {

		return brInit.SyncGet();
	}

	public void SetInitialized( boolean bInit ) {

		brInit.SyncSet( bInit );
	}

	@Override
	public void run() {
		try {
			while( Initialized() ) {

				try {
					HandleUnsolicitedInput();
				} catch( Exception e ) {
					// Once the flag has been cleared, exceptions are part of shutting down and are
					// not logged.
					if( Initialized() ) {
						WriteToDebugLog( "Unhandled exception processing on " + 
										 strSocketForUser + ":  " +
										 e.getMessage() );
					}
				}

			}
		} finally {
			// Also runs when an Error escapes the inner catch, so the socket is closed whichever
			// way the loop ends.
			CleanUp();
		}
	}
	
	private void HandleUnsolicitedInput() {

		// A null request gets no response and the loop simply reads again.
		CAdminRequest admReq = 
			CAdminRequest.GetAdminRequest( socket, appletDialog );

		if( admReq != null && !HandleUnsolicitedCommand( admReq ) ) {
			WriteToDebugLog( "Invalid command " + admReq.GetCommand() +
							 " on " + strSocketForUser );
			// A non-negative command that no branch matches still gets a negative answer.
			SendResponse( false );
		}
	}

	/**
	 * Returns false only for a non-negative command code that no branch matches. Negative codes
	 * count as handled, and like TERMINATE they send no response. Being protected, this method can
	 * be overridden to add commands.
	 */
	protected boolean HandleUnsolicitedCommand( CAdminRequest admReq ) {
		boolean bReturn = true;

		if( admReq.GetCommand() < 0 )
			HandleCommandError();

		else if( admReq.GetCommand() == CChatMisc.TERMINATE )
			HandleTerminate( admReq.GetParameter( 0 ) );

		else if( admReq.GetCommand() == CChatMisc.INITIATE_CONV )
			HandleInitiateConversation( admReq.GetParameter( 0 ) );

		else if( admReq.GetCommand() == CChatMisc.OPEN_CONVERSATION )
			HandleOpenConversation( admReq.GetParameters() );

		else if( admReq.GetCommand() == CChatMisc.SEND_TEXT )
			HandleReceivedText( admReq.GetParameter( 0 ),
								admReq.GetParameter( 1 ),
								admReq.GetParameter( 2 ) );

		else if( admReq.GetCommand() == CChatMisc.JOIN_CONVERSATION )
			HandleJoinConversation( admReq.GetParameters() );
			
		else if( admReq.GetCommand() == CChatMisc.REMOVE_FROM_CONVERSATION )
			HandleRemoveFromConversation( admReq.GetParameters() );
			
		else
			bReturn = false;			

		return( bReturn );
	}

	private void HandleCommandError() {

		// Timeouts are expected because of the timeout set in the constructor, so they pass
		// silently and the loop reads again. Any other error is logged and followed by a pause of
		// one timeout period before the next read.
		if( !socket.TimedOut() ) {
			WriteToDebugLog( "An error other than a timeout occurred while " +
							 "handling input for " + strSocketForUser +
							 ":  " + socket.GetError() );

			// Lets not go crazy here if things are failing
			CMisc.Sleep( socket.GetTimeout() );
		}
	}	

	// <IChatServerApp methods>

	public String GetServerAppType() {

		return( CChatMisc.CHAT );
	}

	// </IChatServerApp methods>

	// <IChatClientApp methods>

	public String GetClientAppType() {

		return( CChatMisc.CHAT );
	}

	// </IChatClientApp methods>

	// <IChatGroup methods>

	public String GetGroupType() {

		return( CChatMisc.CONVERSATION );
	}

	// </IChatGroup methods>

	private void HandleTerminate( String strMinutes ) {

		synchronized( CFileShareFrame.GetFrameVector() ) {
			// Bring up all file share frames
			CClientFrame[] frames = CFileShareFrame.GetFrames();
			// Needs at least one file share frame, because the first one owns the message box and
			// names it.
			CClientFrame frame = frames[ 0 ];

			for( int i = 0; i < frames.length; i++ ) {
				frames[ i ].toFront();
			}

			new CMessageBox( GetClientAppType() + " Client Message for " + 
							 frame.GetName(), frame,
							 "The " + GetServerAppType() + 
							 " Server is terminating in " +
							 strMinutes + " minutes" );
		}
	}

	protected void HandleInitiateConversation( String strOtherName ) {
		boolean bAcceptConv = true;

		// With no main frame the conversation is rejected without asking the user.
		Window conversationWindow = CClientFrame.GetMainFrame();

		if( conversationWindow != null ) {
			conversationWindow.toFront();

			// No prompt when the initiator is this user
			if( !strOtherName.equals( strName ) ) {
				CMessageBox mbBox = new CMessageBox( "Enter a " + 
													 GetGroupType() + " with " +
													 strOtherName,
													 conversationWindow,
													 "Press OK to accept, " +
													 "Cancel to reject", CMessageBox.OKCANCEL );
				// GetResult is read only after Join returns, and the response is sent after that.
				mbBox.Join( );
				bAcceptConv = mbBox.GetResult();
			}
		}
		else
			bAcceptConv = false;

		SendResponse( bAcceptConv );
	}

	private void HandleOpenConversation( String[] parameters ) {
		CClientFrame clientFrame = CClientFrame.GetMainFrame();

		// True only when a main frame exists and CreateConvFrame returns a non-null frame.
		SendResponse( ( clientFrame != null ) ?
					  clientFrame.CreateConvFrame( parameters ) != null : false );
	}

	private void HandleReceivedText( String strConversationID, String strRecipient,
									 String strText ) {

		CClientFrame clientFrame = CClientFrame.GetMainFrame();

		// Parameters 0, 1 and 2 are passed in order as conversation ID, recipient and text. The
		// reply is whatever ReceivedText returns.
		SendResponse( ( clientFrame != null ) ? 
					  clientFrame.ReceivedText( strConversationID, strRecipient, 
							  					strText ) : false );
	}

	private void HandleJoinConversation( String[] parameters ) {
		CClientFrame clientFrame = CClientFrame.GetMainFrame();

		if( clientFrame != null )
			clientFrame.JoinConversation( parameters );

		// The answer only reports whether a main frame existed, not the outcome of
		// JoinConversation.
		SendResponse( clientFrame != null );
	}
	
	private void HandleRemoveFromConversation( String[] parameters ) {
		CClientFrame clientFrame = CClientFrame.GetMainFrame();

		// Needs at least two parameters: the first two go to RemoveNameFromConversation in order.
		if( clientFrame != null )
			clientFrame.RemoveNameFromConversation( parameters[ 0 ],
													parameters[ 1 ] );

		SendResponse( clientFrame != null );
	}
	
	protected boolean SendResponse( boolean bResponse ) {

		return( CChatMisc.SendResponse( socket, bResponse ) );
	}
	
	private void CleanUp() {
		
		if( socket != null ) {

			if( socket.Close() ) {
				WriteToDebugLog( "Closed " + strSocketForUser );
			}
			else {
				WriteToDebugLog( "Unable to close " + strSocketForUser +
								 ":  " + socket.GetError() );
			}

			// Clearing the field makes any later call do nothing.
			socket = null;
		}
	}

	public void WriteToDebugLog( String strMessage ) {

		CClientFrame.WriteDebugLog( appletDialog, strMessage );
	}


}
