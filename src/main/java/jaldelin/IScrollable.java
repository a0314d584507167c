package jaldelin;

import java.awt.event.KeyListener;

/**
 * View whose content scrolls by line, by page or to a thumb position.
 */
public interface IScrollable {

	/**
	 * bRepaint chooses whether the view is redrawn straight after scrolling.
	 */
	public boolean ScrollAbsolute(int nThumbPos, boolean bRepaint);

	public boolean ScrollLineUp(boolean bRepaint);

	public boolean ScrollLineDown(boolean bRepaint);

	public boolean ScrollPageUp(boolean bRepaint);

	public boolean ScrollPageDown(boolean bRepaint);

	public int GetTotalLines();

	public int GetTotalColumns();

	public void SetLinesPerPage(int nLinesPerPage);

	public void SetColumnsPerPage(int nColsPerPage);

	public void SetKeyListener(KeyListener keyl);
}
