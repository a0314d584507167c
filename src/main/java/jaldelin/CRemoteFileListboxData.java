/*
 * Holds one remote entry's byte length, timestamp in milliseconds, formatted date text and
 * directory flag, on top of the level and parent kept by the base class. The string constructor
 * parses the numbers and hands them to the long constructor.
 */
package jaldelin;

import ralsania.CDate;

public class CRemoteFileListboxData extends CFileListboxData {

    private long   nLength, nDate;
    private String strDate;
    private boolean bDir = false;

    public CRemoteFileListboxData(int nLevel, String strParent, String strLength, String strDate, String strDir) {
        // Long.valueOf throws NumberFormatException when the length or date text is not numeric.
        this(nLevel, strParent, Long.valueOf(strLength).longValue(), Long.valueOf(strDate).longValue(), strDir);
    }

    public CRemoteFileListboxData(int nLevel, String strParent, long lLength, long lDate, String strDir) {
        super(nLevel, strParent);

        SetLength(lLength);
        SetDate(lDate);
        SetDir(strDir);
    }

    public void SetLength(long nLen) {
        nLength = nLen;
    }

    public void SetLength(String strLen) {
        SetLength(Long.valueOf(strLen).longValue());
    }

    public long GetLength() {
        return nLength;
    }

    /**
     * Replaces only the text form and leaves the millisecond value as it was, so the two can
     * differ after this call.
     */
    public void SetDate(String strDate) {
        this.strDate = strDate;
    }

    /**
     * The date is kept both as epoch milliseconds and as text formatted by CDate.
     */
    public void SetDate(long lDate) {
        SetDate(CDate.GetMMDDYYYYHHMM(lDate));
        nDate = lDate;
    }

    public String GetDate() {
        return strDate;
    }

    public long GetDateInMillis() {
        return nDate;
    }

    public void SetDir(String strDir) {
        // Only the exact string "1" marks a directory; a null flag throws NullPointerException.
        bDir = strDir.equals("1");
    }

    public boolean IsDir() {
        return bDir;
    }
}
