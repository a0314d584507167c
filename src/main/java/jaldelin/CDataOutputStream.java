/*
 * Buffered binary writer over the file that CFile.NewFile gives for a name, keeping the name for
 * GetFilename. Bytes reach the file only when the buffer is flushed or closed.
 */
package jaldelin;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CDataOutputStream extends DataOutputStream {
	private String strFilename;
	
	public CDataOutputStream( String strFilename ) throws IOException {
		super( new BufferedOutputStream( new FileOutputStream( CFile.NewFile( strFilename ) ) ) );
		this.strFilename = strFilename;
	}

	public String GetFilename() { return strFilename; }
}
