/*
 * A file list box whose entries come from a remote IFileInfoProvider as flat string arrays, kept
 * in a hash from name to CRemoteFileListboxData. The constructor's data string is split at the
 * first response terminator into a file separator and an initial directory list. InitListbox
 * parses that list and adds each name as a directory, and RetrieveFileListing does the same for a
 * directory's children on demand. Each row shows the date, a right-aligned length and the name;
 * the pixel widths for that alignment are measured on the first paint, which then clears and
 * rebuilds the list.
 */
package jaldelin;

import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Hashtable;

import ralsania.CCharacters;
import ralsania.CString;

public class CRemoteFileListbox extends CFileListbox  {

    private String strFileSep, strInitDirs;

    /**
     * Holds only the most recently parsed listing, since PopulateHash clears it. A name missing
     * from it makes hash.get return null, and the casts and calls on that result in
     * NewFileListboxData and IsElementDirectory then throw NullPointerException.
     */
    private Hashtable hash = new Hashtable();

    private IFileInfoProvider fip;

    /**
     * All three are pixel widths; they stay 0 until the first paint measures them.
     */
    private int nCharWidth, nSpaceWidth, nBaseLength;

    private static final char    chTerm = CCharacters.RESPONSE_TERMINATOR.charAt(0);
    /**
     * A twelve-digit template whose pixel width sets the width of the length column.
     */
    private static final String  BASE_LENGTH = "000000000000";

    private CRemoteFileListbox() {
    }

    public CRemoteFileListbox(IFileInfoProvider fip, String strData) {
        Init(fip, strData);
    }

    public CRemoteFileListbox(int nID, String strLabel, Container contParent, IFileInfoProvider fip, String strData) {
        super(nID, strLabel, contParent);

        Init(fip, strData);
    }

    public CRemoteFileListbox(int nID, String strLabel, Container contParent, IFileInfoProvider fip, int nRows, 
                              boolean bMultipleSelection, String strData) {
        super(nID, strLabel, contParent, nRows, bMultipleSelection);

        Init(fip, strData);
    }

    private void Init(IFileInfoProvider fip, String strData) {
        // If chTerm is absent, indexOf returns -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        int i = strData.indexOf(chTerm);

        this.fip = fip;
        strFileSep = strData.substring(0, i);
        strInitDirs = strData.substring(i+1);
    }
    
    public boolean InitListbox() {
        return InitListbox(strFileSep);
    }

    protected boolean InitListbox(String strFS) {
        String   strDirs[] = CString.ParseString(strInitDirs);

        SetFileSeparator(strFS);
        if (strDirs != null) {
            PopulateHash(strDirs);
            // Hashtable enumeration order is not the order of the input, so directories are added
            // in hash order.
            for (Enumeration e = hash.keys() ; e.hasMoreElements() ;) {
                AddDir((String) e.nextElement());
            }
            return true;
        } else {
            return true;
        }
    }

    private void PopulateHash(String strDirs[]) {
        hash.clear();
        // Records are groups of four strings: name, length, date and directory flag. A count that
        // is not a multiple of four throws ArrayIndexOutOfBoundsException, and non-numeric length
        // or date text throws NumberFormatException.
        for (int i = 0; i < strDirs.length; i += 4) {
            hash.put(strDirs[i], new CRemoteFileListboxData(0, null, strDirs[i + 1], strDirs[i + 2], strDirs[i + 3]));
        }
    }

    protected CFileListboxData NewFileListboxData(String strText, int nLevel, String strParent) {
        // Returns the record stored in the hash, so the level and parent are set on that shared
        // object rather than on a copy.
        CRemoteFileListboxData   data = (CRemoteFileListboxData) hash.get(strText);

		data.SetLevel(nLevel);
		data.SetParent(strParent);
		return data;
    }

	protected boolean IsElementDirectory(String strItem) {
	    return ((CRemoteFileListboxData) hash.get(strItem)).IsDir();
	}

	/**
	 * Returns null when the provider returns null; otherwise it returns the names of the new
	 * listing in hash order.
	 */
	protected String[] RetrieveFileListing(String strTitle) {
        String dirNames[] = fip.RetrieveFileListing(strTitle), childNames[] = null;

        if (dirNames != null) {
            PopulateHash(dirNames);

	        childNames = new String[hash.size()];
	        int i = 0;
	        for (Enumeration e = hash.keys() ; e.hasMoreElements() ; i++) {
	            childNames[i] = (String) e.nextElement();
	        }
	        
	        return childNames;
        } else {
            return childNames;
        }
	}

    public void AddItem(String strName, int nIndex, Object oData) {
        CRemoteFileListboxData   data = null;

        if (oData instanceof CRemoteFileListboxData)
            data = (CRemoteFileListboxData) oData;
        if (data != null) {
            // Before metrics exist, nCharWidth and nBaseLength are both 0, so the length is not
            // padded. Once they are measured, spaces are prepended until the text is as wide as
            // the template: with 7-pixel digits, 3-pixel spaces and an 84-pixel template, "1234"
            // (28 pixels) gets 19 spaces (28 + 57 ≥ 84).
            String   strLen = nCharWidth == 0 ? BASE_LENGTH : String.valueOf(data.GetLength());
            int      nWidth = strLen.length() * nCharWidth;
        
            while (nWidth < nBaseLength) {
                strLen = CCharacters.SPACE_STRING + strLen;
                nWidth += nSpaceWidth;
            }
            strName = data.GetDate() + "     " + strLen + "     " + strName;
        }
        super.AddItem(strName, nIndex, oData);
    }

	public void paint(Graphics g) {
	    // The first paint measures the font, then removes and re-adds every item so the padding in
	    // AddItem uses real widths; after that, nCharWidth is nonzero and this block is skipped.
	    if (nCharWidth == 0) {
            FontMetrics  fm = g.getFontMetrics();
            
            nCharWidth = fm.stringWidth("0");
            nSpaceWidth = fm.stringWidth(CCharacters.SPACE_STRING);
            nBaseLength = fm.stringWidth(BASE_LENGTH);
            removeAll();
            InitListbox();
	    }
        super.paint(g);
	}
}
