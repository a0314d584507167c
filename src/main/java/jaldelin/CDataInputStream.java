/*
 * Buffered binary reader over the file that CFile.NewFile gives for a name, keeping the name for
 * GetFilename. Failures to open surface as an IOException from the constructor.
 */
package jaldelin;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class CDataInputStream extends DataInputStream {
	private String strFilename;
	
	public CDataInputStream( String strFilename ) throws IOException {
		super( new BufferedInputStream( new FileInputStream( CFile.NewFile( strFilename ) ) ) );
		this.strFilename = strFilename;
	}

	public String GetFilename() { return strFilename; }
}
