/*
 * Presents a directory tree as indented text rows of a CListbox, each row paired with a
 * CFileListboxData holding its depth and parent name. A '+' or '-' marker before PREFIX flags an
 * unexpanded or expanded directory, and a row without PREFIX is read as a file. InitListbox seeds
 * the root rows, and itemStateChanged rebuilds strCurrent by walking up through parent rows.
 * Expand lists strCurrent to insert children, while Unexpand deletes the deeper rows below.
 */
package jaldelin;

import java.awt.Container;
import java.awt.event.ItemEvent;

/** A CFileListbox shows a subtree of a filesystem's tree as the rows of a CListbox.
 *  Expand and Unexpand act on the current selected row of the tree.
 *
 */

public class CFileListbox extends CListbox {

	/**
	 * Full path of the selected row, rebuilt by itemStateChanged; Expand lists it and
	 * IsElementDirectory resolves child names against it.
	 */
	private String strCurrent;
	private Container container;
    private String strFileSeparator;
	/**
	 * Indent unit, which AddElement adds twice per level, so a level-2 row starts with 20 spaces.
	 */
	protected static final String PADDING = "     ";

	private static final String
		DRIVES = "CDEFGHIJKLMNOPQRSTUVWXYZ";

	private static final String
		UNEXPANDED = " + ",
		EXPANDED = " - ",
		FILLER_CHAR = String.valueOf('\u00b7'),
		FILLER = FILLER_CHAR,
		PREFIX = String.valueOf('\u25ab') + " ",
		CONNECTOR = String.valueOf('|') + " ";

	public CFileListbox() {}

	public CFileListbox(int nID, String strLabel, Container container) {
		super(nID, strLabel, container);
		this.container = container;
	}

	public CFileListbox(int nID, String strLabel, Container container, int nRows, boolean bMultipleSelection) {
		super(nID, strLabel, container, nRows, bMultipleSelection);
		this.container = container;
	}

	public String GetSelectedFilename() {
		return strCurrent;
	}

	public String GetSelectedItem() {
		return GetName(getSelectedItem());
	}

	public boolean InitListbox() {
		return InitListbox(CMisc.GetFileSeparator());
	}

	protected boolean InitListbox(String strFileSeparator) {
		boolean bRetval = true;
        String strPath = CMisc.GetUserDirectory();
        SetFileSeparator(strFileSeparator);
		// A drive-letter path such as C:\x exposes every existing drive root; otherwise the first
		// character of the path becomes the single root and is expanded.
		if (strPath.charAt(1) == ':') { // expose all drives
			AddDirs(strPath);
            select(0);
		} else {
			AddDir(String.valueOf(strPath.charAt(0)));
			// now select the first drive
			select(0);
			// Expand lists strCurrent, so it must hold the root's path first.
			itemStateChanged(null);
			Expand();
        }
        itemStateChanged(null);
		return bRetval;
	}

	protected void SetFileSeparator(String strFileSeparator) {
		this.strFileSeparator = strFileSeparator;
	}
	
	private void AddDirs(String strPathWithoutDrive) {
		String strFullDir, strOffset;
		
		// Keeps only the colon and separator, e.g. :\ from C:\Users, and tries each letter from C
		// to Z with it, so D:\ is added if it is a directory.
		strOffset = strPathWithoutDrive.substring(1, 3);
		for (int n = 0; n < DRIVES.length(); n++) {
			strFullDir = DRIVES.charAt(n) + strOffset;
			if (CFile.IsDirectory(strFullDir))
				AddDir(strFullDir);
		}
	}

	public boolean AddDir(String strPathPlusDirectory) {
		return AddDir(strPathPlusDirectory, 0, null, -1);
	}

	public boolean AddDir(String strPathPlusDirectory, int nLevel, String strParent, int nIndex) {
		return AddElement(	strPathPlusDirectory,
							NewFileListboxData(strPathPlusDirectory, nLevel, strParent),
							true,	// it's a directory
							nIndex);
	}

	protected CFileListboxData NewFileListboxData(String strPath, int nLevel, String strParent) {
		return new CFileListboxData(nLevel, strParent);
	}

	private boolean AddElement(	String strPath,
								CFileListboxData folb,
								boolean bIsDirectory,
								int nIndex) {
		boolean bRetval = true;
		String strSpaces = "";
		for (int n = 0; n < folb.GetLevel(); n++)
			strSpaces += PADDING;
		
		// For a level-1 directory src the row is ten spaces, CONNECTOR, FILLER, the ' + ' marker,
		// FILLER, PREFIX, then src. A file gets FILLER instead of the marker and eight FILLERs
		// instead of PREFIX. A negative nIndex inserts at the selected index, otherwise just after
		// nIndex.
		AddItem(	strSpaces +
						strSpaces +
						CONNECTOR +
						FILLER +
						(bIsDirectory ?
							UNEXPANDED :
							FILLER) +
						FILLER +
						(bIsDirectory ?
							PREFIX :
							(FILLER + FILLER + FILLER + FILLER + FILLER + FILLER + FILLER + FILLER)) +
						strPath,
					nIndex < 0 ? getSelectedIndex() : nIndex + 1,
					folb);
		return bRetval;
	}

	public boolean Expand() {
		boolean bRetval = false;
		String strSelectedItem = getSelectedItem();
		int nIsDirectory = strSelectedItem != null ?
			IsListboxDirectory(strSelectedItem) :
			0;

		// Only an unexpanded directory gets listed; an already expanded one still returns true,
		// while a file or no selection returns false.
		if (strSelectedItem != null && nIsDirectory != 0) {
			if (nIsDirectory < 0) {	// not yet expanded?
				container.setEnabled(false);
				try {
					int nIndex = getSelectedIndex();
					CFileListboxData folb = (CFileListboxData)GetItemData(nIndex);
					
					String[] astrFileListing = RetrieveFileListing(strCurrent);
					// Child n goes after nIndex + n, so children keep listing order directly below
					// the parent and the parent's index stays valid for the marker swap. A null
					// listing adds no children but still marks the row expanded.
					if (astrFileListing != null)
						for (int n = 0; n < astrFileListing.length; n++)
							AddElement(	astrFileListing[n],
										folb.GetLevel() + 1,
										GetName(getSelectedItem()),
										nIndex + n);

					ReplaceFirstOccurrence(strSelectedItem, UNEXPANDED.charAt(1), EXPANDED.charAt(1), nIndex);
				} finally {
					container.setEnabled(true);
				}
			}
			bRetval = true;
		}
		return bRetval;
	}

    /** Override this method for InputStreams besides files.
     */
    protected String[] RetrieveFileListing(String strDirectory) {
        // Returns bare names, or null when the path is not a directory or an I/O error occurs, as
        // File.list does.
        return CFile.NewFile(strDirectory).list();
    }

	public boolean Unexpand() {
		boolean bRetval = false;
		String strSelectedItem = getSelectedItem();
		int nIsDirectory = strSelectedItem != null ?
			IsListboxDirectory(strSelectedItem) :
			0;
		int nIndex = getSelectedIndex();

		if (strSelectedItem != null && nIsDirectory != 0) {
			if (nIsDirectory > 0) {	// already expanded?
				container.setEnabled(false);
				try {
					RemoveRows(nIndex);
					ReplaceFirstOccurrence(strSelectedItem, EXPANDED.charAt(1), UNEXPANDED.charAt(1), nIndex);
				} finally {
					container.setEnabled(true);
				}
			}
			bRetval = true;
		}
		return bRetval;
	}

	private void RemoveRows(int nIndex) {
		CFileListboxData folb = (CFileListboxData)GetItemData(nIndex);
		boolean bDone = false;
		int nIndexToRemove = nIndex + 1,
			nLevel = folb.GetLevel();
		// Deletes following rows while they are deeper than the parent, removing at the same index
		// as the list shifts. For example, a level-1 parent at 3 with levels 2, 3, 2, 1 below it
		// loses rows 4 to 6.
		while (!bDone && nIndexToRemove < getItemCount())
			if (	((CFileListboxData)GetItemData(nIndexToRemove)).GetLevel() > nLevel)
				remove(nIndexToRemove);
			else
				bDone = true;
	}

	private void ReplaceFirstOccurrence(String strSelectedItem, char chBefore, char chAfter, int nIndex) {
		int nIndexLocation = strSelectedItem.indexOf(chBefore);
		replaceItem(strSelectedItem.substring(0, nIndexLocation) +
						String.valueOf(chAfter) +
						strSelectedItem.substring(nIndexLocation + 1),
					nIndex);
		select(nIndex);
	}

	/** 0 implies a file, positive implies an expanded directory, negative implies an unexpanded directory
	 */
	public static int IsListboxDirectory(String strElement) {
		int nUnexpandedIndex = strElement.indexOf(UNEXPANDED),
		nExpandedIndex = strElement.indexOf(EXPANDED),
			nPrefixIndex = strElement.indexOf(PREFIX);
		// A marker counts only if it comes before PREFIX; files have no PREFIX, so they return 0.
		if (nUnexpandedIndex >= 0 && nUnexpandedIndex < nPrefixIndex)
			return -1;
		if (nExpandedIndex >= 0 && nExpandedIndex < nPrefixIndex)
			return 1;
		return 0;
	}

	public boolean AddElement(	String strName,
								int nLevel,
								String strParent,
								int nInsertBeforeHere) {
		return AddElement(	strName,
							NewFileListboxData(strName, nLevel, strParent),
							IsElementDirectory(strName),
							nInsertBeforeHere);
	}

	protected boolean IsElementDirectory(String strName) {
		return CFile.IsDirectory(strCurrent + strFileSeparator + strName);
	}

	public boolean AddFile(String strNameOfFile, int nLevel, String strParent, int nInsertBeforeHere) {
		return AddElement(	strNameOfFile,
							NewFileListboxData(strNameOfFile, nLevel, strParent),
							false,	// it's not a directory
							nInsertBeforeHere);
	}

	public void TakeAction() {
		int nIsDirectory = IsListboxDirectory(getSelectedItem());

		if (nIsDirectory < 0)
			Expand();
		else if (nIsDirectory > 0)
			Unexpand();

		super.TakeAction();
	}

	public void itemStateChanged(ItemEvent ie) {
		strCurrent =
			GetFullName(	getSelectedIndex(),
							"",
							(CFileListboxData)GetItemData(getSelectedIndex()));
		if (ie != null)
			super.itemStateChanged(ie);
	}

	/**
	 * Appends strPostfix after a separator, which is skipped when the name already ends with one,
	 * and then recurses through the parents. With separator /, lib under usr under / gives
	 * usr/lib, then /usr/lib.
	 */
	private String GetFullName(int nIndex, String strPostfix, CFileListboxData folb) {
		String strFileName = GetName(getItem(nIndex));

		if (!strPostfix.equals("")) {

			if (strFileName.charAt(strFileName.length() - 1) != strFileSeparator.charAt(0))
				strFileName += strFileSeparator;
			strFileName += strPostfix;
		}
		if (folb.GetParent() != null)
			strFileName = GetParentName(nIndex, strFileName, folb);
		return strFileName;
	}

	private String GetParentName(int nIndex, String strFileName, CFileListboxData folb) {
		boolean bFound = false;
		String strParent = folb.GetParent();
		int nLevel = folb.GetLevel(),
			nLevelOfParent = nLevel - 1;
		// Between a row and its parent lie only siblings and their deeper rows, so the first row
		// above that has the parent's name one level up is the parent.
		while (!bFound) {
			nIndex--;
			if (GetName(getItem(nIndex)).equals(strParent)) {
				folb = (CFileListboxData)GetItemData(nIndex);
				if (folb.GetLevel() == nLevelOfParent)
					bFound = true;
			}
		}
		return GetFullName(nIndex, strFileName, folb);
	}

	private static String GetName(String strFileName) {
		if (IsListboxDirectory(strFileName) != 0)
			return strFileName.substring(strFileName.indexOf(PREFIX) +
										PREFIX.length());
		return strFileName.substring(strFileName.lastIndexOf(FILLER_CHAR) +	1);
	}

}
