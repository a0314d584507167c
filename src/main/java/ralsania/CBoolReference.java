package ralsania;

/**
 * Mutable boolean holder. Set and Get do no locking, so use SyncSet and SyncGet when threads share
 * it.
 */
public class CBoolReference {
	
	private boolean value = false;
	/**
	 * Private lock so outside code that synchronizes on this object cannot block SyncGet or
	 * SyncSet.
	 */
	private Object objectInit = new Object();
	
	public CBoolReference() {
	}

	public CBoolReference( boolean value ) {

		Set( value );
	}

	public CBoolReference( CBoolReference value ) {

		Set( value.Get() );
	}

	public CBoolReference( Boolean boolObject ) {

		Set( boolObject.booleanValue() );
	}

	public boolean Set( boolean value ) {

		this.value = value;
		// Returns the new value, not the previous one, so SyncSet also returns the new value.
		return( value );
	}

	public boolean Get() {

		return( value );
	}

	public boolean SyncSet( boolean value ) {
		boolean bOldValue;

		synchronized( objectInit ) {
			bOldValue = Set( value );
		}

		return( bOldValue );
	}

	public boolean SyncGet() {
		boolean bValue;

		synchronized( objectInit ) {
			bValue = this.value;
		}

		return( bValue );
	}
}
