/*
 * Contract for content that scrolls by line, by page or to an absolute thumb position on either
 * axis, reports its total lines and columns, accepts the visible page size and takes a key
 * listener.
 */
package jaldelin;

import java.awt.event.KeyListener;

public interface IScrollable {

	/**
	 * bVertical chooses between the vertical and the horizontal scroll position.
	 */
	public boolean ScrollAbsolute(int nThumbPos, boolean bVertical);

	public boolean ScrollLineUp(boolean bVertical);

	public boolean ScrollLineDown(boolean bVertical);

	public boolean ScrollPageUp(boolean bVertical);

	public boolean ScrollPageDown(boolean bVertical);

	public int GetTotalLines();

	public int GetTotalColumns();

	public void SetLinesPerPage(int nLinesPerPage);

	public void SetColumnsPerPage(int nColsPerPage);

	public void SetKeyListener(KeyListener keyl);
}
