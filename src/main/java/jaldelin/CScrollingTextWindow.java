/*
 * A panel that places a CReadOnlyField with a vertical CScrollWindow to its right and a horizontal
 * one below. On each setBounds it measures the font to set the field's page sizes and the ranges
 * of both bars. It turns arrow, page, Home and End keys, which the field forwards to it, into
 * scrollbar values, and the bars pass those values to the field. Focus given to the panel is moved
 * to the field, and Print renders the child components into a print job.
 */
package jaldelin;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.Scrollbar;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class CScrollingTextWindow extends Panel implements FocusListener, KeyListener {

    private CReadOnlyField        field;
    private CScrollWindow         scrollVert, scrollHoriz;
    /**
     * True only after the layout is built around a non-null field; until then, key presses and the
     * sizing step in setBounds do nothing.
     */
    private boolean               bInitialized = false;

    public CScrollingTextWindow( CReadOnlyField field ) {
        this.field = field;
        // The field is added again in SetLayout with its constraints: AWT removes an already
        // added component first, and the layout drops the constraints it had set for it.
        if (field != null)
            add(field);
        addFocusListener(this);
        addKeyListener(this);
        scrollVert = new CScrollWindow(field, true);
        scrollHoriz = new CScrollWindow(field, false);
        if (field != null) {
            // Must run before Reset, because Reset's resize only recomputes sizes once
            // bInitialized is true.
            bInitialized = SetLayout();
            field.SetKeyListener(this);
            Reset();
        }
    }

    private boolean SetLayout() {
        GridBagLayout        gbl;
        GridBagConstraints   gbc;
        boolean              bSet = false;
        
        gbl = new GridBagLayout();
        gbc = new GridBagConstraints();
        if (gbl != null && gbc != null) {
            setLayout(gbl);
    
            gbc.fill = GridBagConstraints.BOTH;
            gbc.weightx = 1;
            gbc.weighty = 1;
            add(field, gbc);
    
            gbc.fill = GridBagConstraints.VERTICAL;
            // REMAINDER ends the first row after the vertical bar, so the horizontal bar starts
            // the next row under the field.
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbl.setConstraints(scrollVert, gbc);
            add(scrollVert);
    
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridwidth = 1;
            gbl.setConstraints(scrollHoriz, gbc);
            add(scrollHoriz);
            
            bSet = true;
        }
        return bSet;
    }

    public void Reset () {
        scrollVert.setValue(0);
        scrollHoriz.setValue(0);
        // include resize in reset
        setSize(getSize().width, getSize().height);
    }

    public void setBounds(int x, int y, int width, int height) {
        int   nLines, nColumns;
        
        super.setBounds(x, y, width, height);
        // The field is laid out for these bounds first, so the size measured below is its new one.
        validate();
        if (bInitialized && width > 0 && height > 0) {
            nLines = field.GetTotalLines();
            nColumns = field.GetTotalColumns();
            if (nLines > 0 && nColumns > 0) {
                String      strLine = field.GetSampleLine();
                Graphics    g = field.getGraphics();
                FontMetrics fm = g.getFontMetrics();
                g.dispose();
                int         nMaxLineWidth = fm.stringWidth(strLine);
                int         nLineHeight = fm.getHeight();
                int         nVirtHeight = nLines * nLineHeight;
                int         nWidth = field.getSize().width;
                int         nHeight = field.getSize().height;
                int         nLines2display = nHeight / nLineHeight;
                // The column count is the field width divided by the sample line's average
                // character width: a 40-character sample that is 280 pixels wide gives 7, so a
                // 420-pixel field holds 60 columns.
                int         nColumns2display = nWidth / (nMaxLineWidth / strLine.length());
                
                field.SetLinesPerPage(nLines2display);
                field.SetColumnsPerPage(nColumns2display);

                // now, control the horizontal scrollbar
                HandleScrollBar(scrollHoriz, nMaxLineWidth, nWidth, 10, nColumns);

                // Finally, control the vertical scrollbar
                HandleScrollBar(scrollVert, nVirtHeight, nHeight, nLines2display - 1, nLines);
            }
        }
    }

    //  five parameters of handle scrollbar: the scrollbar itself, the
    // virtual size of the window, the actual size of the window, the
    // block increment, and the maximum value of the scrollbar.
    // the scrollbar is reset to 0 and disabled when the window is larger
    // than its content; otherwise its current value is kept.

    protected void HandleScrollBar(Scrollbar scroll, int nVirtualSize, int nWindowSize, int nBlockInc, int nMax) {
        // When the content is larger, the current value is kept and the range becomes 0 to nMax +
        // 1 with nBlockInc visible, so the highest value reachable is nMax + 1 - nBlockInc: 100
        // lines with 19 visible stop at 82.
        if (nWindowSize > nVirtualSize) {
            scroll.setValue(0);
            scroll.setEnabled(false);
        } else {
            scroll.setEnabled(true);
            scroll.setValues(scroll.getValue(), nBlockInc, 0, nMax + 1);
        }
    }

    public void focusGained(FocusEvent e) {
        if (field != null)
            field.requestFocus();
    }

    public void focusLost(FocusEvent e) {
    }

    public void keyTyped(KeyEvent keyevent) {
    }

    public void keyPressed(KeyEvent keyevent) {
        if (bInitialized) {
            switch (keyevent.getKeyCode()) {
            case KeyEvent.VK_UP:
                // setValue on a CScrollWindow also scrolls the field, and values outside the range
                // are clamped by the Scrollbar.
                scrollVert.setValue(scrollVert.getValue() - scrollVert.getUnitIncrement());
                break;
            case KeyEvent.VK_DOWN:
                scrollVert.setValue(scrollVert.getValue() + scrollVert.getUnitIncrement());
                break;
            case KeyEvent.VK_PAGE_UP:
                scrollVert.setValue(scrollVert.getValue() - scrollVert.getBlockIncrement());
                break;
            case KeyEvent.VK_PAGE_DOWN:
                scrollVert.setValue(scrollVert.getValue() + scrollVert.getBlockIncrement());
                break;
            case KeyEvent.VK_LEFT:
                scrollHoriz.setValue(scrollHoriz.getValue() - scrollHoriz.getUnitIncrement());
                break;
            case KeyEvent.VK_RIGHT:
                scrollHoriz.setValue(scrollHoriz.getValue() + scrollHoriz.getUnitIncrement());
                break;
            case KeyEvent.VK_HOME:
                if (keyevent.isControlDown()) {
                    Reset();
                } else {
                    scrollHoriz.setValue(0);
                }
                break;
            case KeyEvent.VK_END:
                if (keyevent.isControlDown()) {
                    scrollHoriz.setValue(0);
                    // The maximum is above the highest reachable value, so the Scrollbar clamps
                    // this to the last full page.
                    scrollVert.setValue(scrollVert.getMaximum());
                } else {
                    scrollHoriz.setValue(scrollHoriz.getMaximum());
                }
                break;
            }
        }
    }

    public void keyReleased(KeyEvent keyevent) {
    }

    public boolean Print(Frame frame, String strTitle) {
        PrintJob printjob = getToolkit().getPrintJob(frame, strTitle, null);
        Graphics g;
        boolean bPrinted = false;

        // getPrintJob returns null when the user cancels the print dialog.
        if (printjob != null) {
            g = printjob.getGraphics();
            if (g != null) {
                printComponents(g);
                g.dispose();
                bPrinted = true;
            }
            // The job is ended even when it supplied no Graphics.
            printjob.end();
        }
        return bPrinted;
    }
}
