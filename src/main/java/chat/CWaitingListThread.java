/*
 * Polls the client frame every five seconds on its own thread to refresh lists. Each pass
 * refreshes the waiting list, conversation list and group list, but only those whose flags are
 * set. Other threads switch each flag with the Start and Stop methods at any time. Start() only
 * sets a flag; the thread itself still needs Thread.start().
 */
package chat;

import jaldelin.CMisc;

import ralsania.CBoolReference;

public class CWaitingListThread extends Thread {

	// Private Member Variables
	private CClientFrame cf;
	private CBoolReference brConv = new CBoolReference( false );
	private CBoolReference brInit = new CBoolReference( false );
	private CBoolReference brConnected = new CBoolReference( false );
	private CBoolReference brGroup = new CBoolReference( false );

	public CWaitingListThread( CClientFrame cf ) {
		this.cf = cf;
		// Set before the thread starts, so run() keeps looping until Terminate clears it.
		brInit.Set( true );
	}

	public void Start() {
		brConnected.SyncSet( true );
	}

	public void Stop() {
		brConnected.SyncSet( false );
	}

	public void StartConv() {
		brConv.SyncSet( true );
	}

	public void StopConv() {
		brConv.SyncSet( false );
	}

	public void StartGroup() {
		brGroup.SyncSet( true );
	}

	public void StopGroup() {
		brGroup.SyncSet( false );
	}

	public void run() {
		while( IsRunning() ) {
			Process();
			// Terminate takes effect only after this sleep ends, so the loop can run for up to
			// five more seconds.
			CMisc.Sleep( 5000L );
		}
	}

	protected void Process() {
		if( IsConnected() )
			cf.GetWaitingList();
		if( IsConv() ) 
			cf.GetConversationList();

		if( IsGroup() )
			cf.GetGroupList();
	}

	public boolean IsConnected() {

		return( brConnected.SyncGet() );
	}

	public boolean IsConv() {

		return( brConv.SyncGet() );
	}

	public boolean IsGroup() {

		return( brGroup.SyncGet() );
	}

	public boolean IsRunning() {

		return( brInit.SyncGet() );
	}

	public void Terminate() {

		brInit.SyncSet( false );
	}
}
