package chat;

import jaldelin.CRemoteFileListboxData;

// Keeps track of the download of a remote file.
// Note that a lot of other data about the file is already kept in the underlying CRemoteFileListboxData object.
public class CDownloadFileData extends CRemoteFileListboxData {
	// Private data members.
	private		long	nBytesTransferred;	// the number of bytes of this file that has been transferred
	
	// Constructor.
	// Parameters:  none.
	// Returns:  none.
	public CDownloadFileData() {
		// Starts with zero sizes and the string "0"; the real values are filled in as transfer
		// data arrives.
		super(0, null, 0L, 0L, "0");
	}	// end constructor

	// Method to set the number of bytes transferred using a string object.
	// Parameters:	t:  String; the number of bytes transferred as a String object.
	// Returns:	none.
	public	void	SetBytesTransferred(String t) {
		// Long.valueOf throws NumberFormatException on null, empty or non-numeric text, and values
		// beyond the long range fail the same way.
		SetBytesTransferred(Long.valueOf(t).longValue());
	}	// end SetBytesTransferred method

	// Method to set the number of bytes transferred using a long object.
	// Parameters:	t:  long; the number of bytes transferred as a long object.
	// Returns:	none.
	public	void	SetBytesTransferred(long t) {
		nBytesTransferred = t;
	}	// end SetBytesTransferred method

// Accessors

	// Method to return the number of bytes transferred.
	// Parameters:   none.
	// Returns:	long; the number of bytes transferred.
	public	long	GetBytesTransferred() {
		return nBytesTransferred;
	}	// end GetBytesTransferred method

}	// end CDownloadFileData class
