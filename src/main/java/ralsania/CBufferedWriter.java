/*
 * Wraps a character writer over a byte stream in the given encoding. Each message is written and
 * flushed straight away. Failures return false and keep the exception message for GetError.
 */
package ralsania;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class CBufferedWriter extends BufferedWriter {

	private String strError = "";
	
	public CBufferedWriter( OutputStream os, String strDefaultEncoding )
			 				throws UnsupportedEncodingException {

		super( new OutputStreamWriter( os, strDefaultEncoding ) );
	}

	/**
	 * Synchronized so messages from different threads are not mixed, and flushed so each one is
	 * sent at once. A null message throws NullPointerException.
	 */
	public synchronized boolean Write( String strMessage ) {
		boolean bSuccess = true;

		try {
			write( strMessage, 0, strMessage.length() );
			flush();
		} catch( IOException e ) {
			strError = e.getMessage();
			bSuccess = false;
		}

		return( bSuccess );
	}
	
	public boolean Close() {
		boolean bSuccess = true;

		try {
			close();
		} catch( IOException e ) {
			strError = e.getMessage();
			bSuccess = false;
		}

		return( bSuccess );
	}
	
	public String GetError() {

		return( strError );
	}

}
