/*
 * Holds a mutable boolean that threads can share. Set and Get touch the field without locking.
 * SyncSet and SyncGet go through a private lock object so that threads see each other's writes.
 */
package ralsania;

public class CBoolReference {
	
	private boolean value = false;
	private Object objectLock = new Object();
	
	public CBoolReference() {
	}

	public CBoolReference( boolean value ) {

		Set( value );
	}

	public CBoolReference( CBoolReference value ) {

		Set( value.Get() );
	}

	public CBoolReference( Boolean boolObject ) {

		// Unboxing a null Boolean throws NullPointerException.
		Set( boolObject.booleanValue() );
	}

	public boolean Set( boolean value ) {

		this.value = value;
		return( value );
	}

	public boolean Get() {

		return( value );
	}

	public boolean SyncSet( boolean value ) {
		boolean bNewValue;

		synchronized( objectLock ) {
			// Returns the value just stored, not the previous one.
			bNewValue = Set( value );
		}

		return( bNewValue );
	}

	public boolean SyncGet() {
		boolean bValue;

		synchronized( objectLock ) {
			bValue = this.value;
		}

		return( bValue );
	}
}
