/*
 * Wraps a character reader over a byte stream in the given encoding and turns I/O exceptions into
 * return values. A failed read returns null; the message is kept for GetError, and TimedOut
 * reports whether the failure was an InterruptedIOException. The read methods are synchronized so
 * only one thread reads at a time.
 */
package ralsania;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;

public class CBufferedReader extends BufferedReader {

	private String strError = "";
	private boolean bTimedout = false;
	
	public CBufferedReader( InputStream is, String strDefaultEncoding )
			 				throws UnsupportedEncodingException {

		super( new InputStreamReader( is, strDefaultEncoding ) );
	}
	
	public boolean IsReady() {
		boolean bReady = false;

		try {
			bReady = ready();
		} catch( IOException io ) {
			// Returns false and records the message, but leaves the timeout flag unchanged.
			strError = io.getMessage();
		}

		return( bReady );
	}

	public synchronized String ReadString( int iSize ) {

		return( ReadString( new CIntReference( iSize ) ) );
	}

	public synchronized String ReadString( CIntReference iSize ) {
		String strResult = null;
		char resultBuffer[] = new char[ iSize.Get() ];

		if( resultBuffer != null ) {

			try {
				// Reads until the buffer is full or the stream ends; iSize is updated to the count
				// actually read, or -1 at end of stream.
				int nRead = read( resultBuffer, 0, iSize.Get() );
				// Example: for 10 requested chars, if the first read returns 4 and the next
				// returns 6, nRead becomes 10 and the loop stops. If a later read returns -1, the
				// loop stops and the partial string is returned.
				for( int n; nRead > 0 && nRead < resultBuffer.length && (n = read( resultBuffer, nRead, resultBuffer.length - nRead )) > 0; nRead += n );
				if( iSize.Set( nRead ) >= 0 ) 
					strResult = new String( resultBuffer, 0, nRead );

				bTimedout = false;
			} catch( InterruptedIOException ee ) {
				// Any chars already read are discarded and the method returns null.
				bTimedout = true;
			} catch( IOException e ) {
				strError = e.getMessage();
				bTimedout = false;
			}
		}
		return( strResult );
	}
	
	public synchronized String ReadLine() {
		String strResult = null;

		try {
			// Null here means end of stream. Null after an exception is told apart by TimedOut and
			// GetError.
			strResult = readLine();
			bTimedout = false;
		} catch( InterruptedIOException ee ) {
			bTimedout = true;
		} catch( IOException e ) {
			strError = e.getMessage();
			bTimedout = false;
		}

		return( strResult );
	}

	public int ReadIntString( int iSize ) {
		String strInt = ReadString( iSize );
		// -1 is returned when the string read fails.
		int iResult = -1;

		if( strInt != null ) {

			iResult = CString.IntegerOf( strInt );
		}

		return( iResult );
	}
	
	public boolean Close() {
		boolean bSuccess = true;

		try {
			close();
		} catch( IOException e ) {
			bSuccess = false;
			strError = e.getMessage();
		}

		return( bSuccess );
	}
	
	/**
	 * Holds the last failure message; a later successful call does not clear it.
	 */
	public String GetError() {

		return( strError );
	}

	public boolean TimedOut() {

		return( bTimedout );
	}
}
