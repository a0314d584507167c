/*
 * Static helpers for file I/O: they write and check a two-character signature, open data streams
 * by path, close streams and random-access files, and test whether a path is an existing
 * directory. Failures come back as a false or null result instead of an exception. The open and
 * close helpers also post a status message when they are given a CAppletDialog.
 */
package jaldelin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/** CFile provides an immediate wrapper for the standard File class and for
 *  opening and closing streams.
 */

public class CFile {

	private static String strSignature = "LP";
	/**
	 * Byte sizes of an int and a char as written by DataOutputStream; the two-character signature
	 * therefore takes two CHAR_SIZE units, four bytes.
	 */
	public static final int INT_SIZE = 4,
							CHAR_SIZE = 2;

	public static boolean WriteSignature(DataOutputStream dos) {
		boolean bRetval = false;
		try {
			dos.writeChars(strSignature);
			bRetval = true;
		} catch(IOException ioe) {}
		return bRetval;
	}
	
	public static boolean ReadSignature(DataInputStream dis) {
		boolean bRetval = false;
		try {
			// The second char is read only when the first one matches; a short or mismatched
			// header, or an I/O error, gives false.
			if (	dis.readChar() == strSignature.charAt(0) &&
					dis.readChar() == strSignature.charAt(1))
				bRetval = true;
		} catch(IOException ioe) {}
		return bRetval;
	}
		
    public static DataOutputStream CreateDataOutputStream(File f, CAppletDialog appletDialog) {
		return CreateDataOutputStream(f.getAbsolutePath(), appletDialog);
	}
	
    public static CDataOutputStream CreateDataOutputStream(String strFilename, CAppletDialog appletDialog) {
		CDataOutputStream fos = null;
		try {
			// Returns null if the file cannot be opened, so callers must check the result before
			// writing.
			fos = new CDataOutputStream(strFilename);
		} catch (IOException ioe) {
			if (appletDialog != null)
				appletDialog.showStatus("Unable to open file " + strFilename + " for output");
		}
		return fos;
	}

	public static boolean CloseStream(OutputStream dos) {
		// Closes without status reporting, passing no dialog and an empty name.
		return CloseStream(dos, null, "");
	}

	public static boolean CloseStream(OutputStream dos, CAppletDialog appletDialog, File f) {
		return CloseStream(dos, appletDialog, f.getAbsolutePath());
	}

	/** Close either a DataOutputStream or a FileOutputStream
	 */
	public static boolean CloseStream(OutputStream dos, CAppletDialog appletDialog, String strFilename) {
		boolean bRetval = false;
		try {
			dos.close();
			bRetval = true;
		} catch (IOException ioe) {
			if (appletDialog != null)
				appletDialog.showStatus("Unable to close file " + strFilename + " for output");
		}
		return bRetval;
	}

	public static DataInputStream OpenDataInputStream(File f, CAppletDialog appletDialog) {
		return OpenDataInputStream(f.getAbsolutePath(), appletDialog);
	}
	
    public static CDataInputStream OpenDataInputStream(String strFilename, CAppletDialog appletDialog) {
		CDataInputStream fis = null;
		try {
			fis = new CDataInputStream(strFilename);
		} catch (IOException ioe) {
			if (appletDialog != null)
				appletDialog.showStatus("Unable to open file " + strFilename + " for Input");
		}
		return fis;
	}

	public static boolean CloseStream(InputStream dis) {
		return CloseStream(dis, null, "");
	}

	public static boolean CloseStream(InputStream dis, CAppletDialog appletDialog, File f) {
		return CloseStream(dis, appletDialog, f.getAbsolutePath());
	}

	/** Close either a DataInputStream or a FileInputStream
	 */
	public static boolean CloseStream(InputStream dis, CAppletDialog appletDialog, String strFilename) {
		boolean bRetval = false;
		try {
			dis.close();
			bRetval = true;
		} catch (IOException ioe) {
			if (appletDialog != null)
				appletDialog.showStatus("Unable to close file " + strFilename + " for input");
		}
		return bRetval;
	}

	/**
	 * A null file counts as closed and returns true; only a close that throws returns false.
	 */
	public static boolean CloseFile(RandomAccessFile rafile) {
		boolean bRetval = false;
		try {
			if (rafile != null)
				rafile.close();
			bRetval = true;
		} catch(IOException ioe) {
		}
		return bRetval;
	}

	public static File NewFile(String strPath) {
		return new File(strPath);
	}

	public static boolean IsDirectory(String strPath) {
		File f = NewFile(strPath);
		// Both tests must hold, so a missing path or a plain file gives false.
		if (f.exists() && f.isDirectory())
			return true;
		return false;
	}

}
