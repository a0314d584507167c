/*
 * Collects shared character, string and numeric constants, a response terminator built when the
 * class loads, and two lookups into the lowercase alphabet.
 */
package ralsania;

public final class CCharacters {
	
	// Useful characters from the ASCII set.
	
	public static final String CRLF = System.getProperty( "line.separator" );

	public static final String NULL_STRING = "";
	public static final char TAB = (char)9;
	public static final char AMPERSAND = (char)38;
	public static final char MINUS_SIGN = (char)45;
	public static final char ENTER = (char)10;
	public static final char ESCAPE = (char)27;
	public static final char BACKSPACE = (char)8;
	public static final char DELETE = (char)127;
	public static final char DECIMAL_POINT = (char)46;
	public static final char NULL_CHAR = (char)0;
	public static final char PAD_NUMBER = (char)48;
	public static final char DOLLAR_SIGN = (char)36;
	public static final char SPACE = (char)32;
	public static final char COMMA = (char)44;
	public static final int DEFAULT_PRECISION = 2;
	public static final int NUMBER_GROUP_SIZE = 3;
	public static final int NUM_CENTS_CHARS = 2;
	public static final int CHARS_IN_DOUBLE = 15;
	public static final String PAD_NUMBER_STRING = String.valueOf( PAD_NUMBER );
	public static final String SPACE_STRING = String.valueOf( SPACE );
	public static final String TAB_STRING = String.valueOf( TAB );
	public static final String WINDOWS_CRLF = "\r\n";
	public static final String UNIX_CRLF = "\n";
	public static final String MAC_CRLF = "\r";

	/**
	 * Booleans are encoded as these one-char strings.
	 */
	public static final String TRUE_CHAR = "1";
	public static final String FALSE_CHAR = "0";

	public static String RESPONSE_TERMINATOR;
	static {

		// Two 0x7f (DEL) bytes mark the end of a response.

		byte b[] = new byte[ 2 ];

		b[ 0 ] = CCharacters.DELETE;
		b[ 1 ] = CCharacters.DELETE;

		// The String(byte[]) constructor decodes the bytes with the platform default charset.
		RESPONSE_TERMINATOR = new String( b );
	}

	// Useful values that do not pertain to the ASCII character.	
	public static final int STATUS_SUCCESSFUL = 0;
	/**
	 * Negative so it can never clash with a real ID of zero or more.
	 */
	public static final int ID_DONT_CARE = -1;

	public static final String MENU_SEPARATOR = "-";

	private static String strAlphaNum = "abcdefghijklmnopqrstuvwxyz";

    /**
     * Returns the position of char code i in the lowercase alphabet, or -1 if it is not there. For
     * example, IndexOf('c') returns 2 and IndexOf('C') returns -1.
     */
    public static int IndexOf( int i ) {
 
	return( strAlphaNum.indexOf( i ) );
    }

    /**
     * Reverses IndexOf, so CharAt(2) returns 'c'. Any i outside 0 to 25 throws
     * StringIndexOutOfBoundsException.
     */
    public static char CharAt( int i ) {

  	return( strAlphaNum.charAt( i ) );
    }

}
