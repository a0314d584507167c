/*
 * An abstract AWT canvas that draws lines of text supplied by a subclass through GetLine, offset
 * by a first-line index and a horizontal column offset. The IScrollable methods change those
 * offsets, either by setting them directly or by clamped steps of one line, one column or one
 * page, and then repaint; paint reads the offsets. SetLinesPerPage and SetColumnsPerPage must be
 * given positive values before anything is drawn, and the page steps use the same values. Key
 * events the canvas receives on itself are passed on to whatever listener SetKeyListener
 * installed.
 */
package jaldelin;

import java.awt.Canvas;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public abstract class CReadOnlyField extends Canvas implements IScrollable, KeyListener {

    /**
     * nVertPos is the index of the first line drawn, and nHorizPos is a column count that paint
     * converts to pixels.
     */
    int nVertPos, nHorizPos;
    int nLinesPerPage, nColsPerPage;
    /**
     * Target for forwarded key events; while it is null, key events are dropped.
     */
    private KeyListener keyListener;

    public CReadOnlyField() {
        // Registers itself so the three key methods below see its own events and can forward them.
        addKeyListener(this);
    }

    /**
     * GetLine may return null; paint leaves that row blank but still advances to the next one.
     */
    public abstract String GetLine(int nLine);
    public abstract String GetSampleLine();

    /**
     * The absolute position is stored without clamping, unlike the stepped moves that go through
     * IncVert and IncHoriz.
     */
    public boolean ScrollAbsolute(int nPos, boolean bVertical) {
        if (bVertical) {
            nVertPos = nPos;
        } else {
            nHorizPos = nPos;
        }
        repaint();
        return true;
    }

    public boolean ScrollLineUp(boolean bVertical) {
        if (bVertical) {
            IncVert(-1);
        } else {
            IncHoriz(-1);
        }
        repaint();
        return true;
    }

    public boolean ScrollLineDown(boolean bVertical) {
        if (bVertical) {
            IncVert(1);
        } else {
            IncHoriz(1);
        }
        repaint();
        return true;
    }

    /**
     * Page steps use the page sizes, so before SetLinesPerPage or SetColumnsPerPage is called they
     * move by zero.
     */
    public boolean ScrollPageUp(boolean bVertical) {
        if (bVertical) {
            IncVert(-nLinesPerPage);
        } else {
            IncHoriz(-nColsPerPage);
        }
        repaint();
        return true;
    }

    public boolean ScrollPageDown(boolean bVertical) {
        if (bVertical) {
            IncVert(nLinesPerPage);
        } else {
            IncHoriz(nColsPerPage);
        }
        repaint();
        return true;
    }

    /**
     * Clamps to the range 0 to GetTotalLines(), and the upper bound is the count itself: with 100
     * lines, position 95 plus a page of 10 stops at 100.
     */
    private void IncVert(int nInc) {
        int nLines = GetTotalLines();

        nVertPos += nInc;
        if (nVertPos < 0) {
            nVertPos = 0;
        } else if (nVertPos > nLines) {
            nVertPos = nLines;
        }
    }

    private void IncHoriz(int nInc) {
        int nColumns = GetTotalColumns();

        nHorizPos += nInc;
        if (nHorizPos < 0) {
            nHorizPos = 0;
        } else if (nHorizPos > nColumns) {
            nHorizPos = nColumns;
        }
    }

    public void SetLinesPerPage(int nLinesPerPage) {
        this.nLinesPerPage = nLinesPerPage;
    }

    public void SetColumnsPerPage(int nColsPerPage) {
        this.nColsPerPage = nColsPerPage;
    }

    /**
     * Nothing is drawn until both page sizes are positive, and that check also keeps the division
     * by nColsPerPage below from dividing by zero.
     */
    public void paint(Graphics g) {
        if (nLinesPerPage > 0 && nColsPerPage > 0) {
            // Hook called before drawing; it is empty here.
            SetGraphics(g);

            int nPos, nY, nBaseHeight, nLine, nScrollIn, nCharCount, nWidth, nDisplayPos;
            String strLine;
            char ch;
            FontMetrics fm = g.getFontMetrics();

            nPos = nVertPos;
            nScrollIn = nHorizPos;
            nBaseHeight = fm.getHeight();
            nY = nBaseHeight;
            nLine = Math.min(GetTotalLines() - 1, nPos + nLinesPerPage);
            // Turns a column offset into pixels using the field's width. For example, a field 400
            // wide with 40 columns per page and an offset of 5 gives 50 pixels.
            nDisplayPos = nScrollIn * getSize().width / nColsPerPage;
            // nY starts one line height down because drawString takes the baseline.
            while (nPos <= nLine) {
                strLine = GetLine(nPos);

                // Lines whose pixel width is less than the horizontal offset are not drawn at all.
                if (strLine != null && nDisplayPos <= fm.stringWidth(strLine)) {
                    nCharCount = nWidth = 0;
                    // Drops leading characters until their total width reaches the offset, then
                    // draws the rest at x = 0; with 7-pixel characters and an offset of 50, 8
                    // characters are dropped (56 ≥ 50).
                    while (nWidth < nDisplayPos) {
                        if (nCharCount < strLine.length()) {
                            ch = strLine.charAt(nCharCount);
                            nWidth += fm.charWidth(ch);
                            nCharCount++;
                        } else {
                            break;
                        }
                    }
                    g.drawString(strLine.substring(nCharCount), 0, nY);
                }
                nPos++;
                nY += nBaseHeight;
            }
        }
    }

    public abstract int GetTotalLines();

    public abstract int GetTotalColumns();

    public void keyTyped(KeyEvent keyevent) {
        if (keyListener != null)
            keyListener.keyTyped(keyevent);
    }

    public void keyPressed(KeyEvent keyevent) {
        if (keyListener != null)
            keyListener.keyPressed(keyevent);
    }

    public void keyReleased(KeyEvent keyevent) {
        if (keyListener != null)
            keyListener.keyReleased(keyevent);
    }

    /**
     * Empty hook that paint calls with its Graphics before drawing, so a subclass can prepare it.
     */
    public void SetGraphics(Graphics g) {
    }

    public void SetKeyListener(KeyListener keylistener) {
        keyListener = keylistener;
    }

}
