/*
 * A scrollbar that drives an IScrollable: each change made through setValue or setValues, and each
 * track event, is passed to the target's ScrollAbsolute along with the bar's orientation. The
 * target is also handed to CScrollbar as a Component, which receives focus on each handled event.
 */
package jaldelin;

import java.awt.Component;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class CScrollWindow extends CScrollbar {

    private IScrollable scroll;
    /**
     * Vertical by default; only the two-argument constructor changes this, after Init.
     */
    private boolean bVert = true;

    public CScrollWindow() {
        this(null);
    }

    public CScrollWindow(IScrollable scroll) {
        super((Component) scroll);

        Init(scroll);
    }

    public CScrollWindow(IScrollable scroll, boolean bVert) {
        super((Component) scroll, bVert);

        Init(scroll);
        this.bVert = bVert;
    }

    private void Init(IScrollable scroll) {
        this.scroll = scroll;
        // A target that is also an AdjustmentListener receives this bar's raw adjustment events as
        // well.
        if (scroll instanceof AdjustmentListener)
            addAdjustmentListener((AdjustmentListener) scroll);
    }

    public void setValues(int value, int visible, int minimum, int maximum) {
        super.setValues(value, visible, minimum, maximum);

        setUnitIncrement(1);
        // A page step equals the visible amount.
        setBlockIncrement(visible);
        // Pushes the new value to the target; the value passed on is the one the Scrollbar has
        // already clamped into range.
        ScrollAbsolute(null);
    }

    public void setValue(int value) {
        super.setValue(value);
        ScrollAbsolute(null);
    }

    public boolean ScrollAbsolute(AdjustmentEvent ae) {
        boolean bRet;

        // The target is updated only when the focus request succeeds, so a bar with a null
        // component never calls scroll.
        if (bRet = super.ScrollAbsolute(ae)) {
            bRet = scroll.ScrollAbsolute(getValue(), bVert);
        }
        return bRet;
    }
}
