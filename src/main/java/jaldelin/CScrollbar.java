/*
 * An AWT Scrollbar that listens to its own adjustments and dispatches each kind to an overridable
 * ScrollXxx method. By default, each of those only moves focus to the associated component and
 * reports whether there was one, so subclasses override them to act on the value.
 */
package jaldelin;

import java.awt.Component;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class CScrollbar extends Scrollbar implements AdjustmentListener {

    private Component comp;

    public CScrollbar(Component comp) {
        // Uses the Scrollbar default orientation, which is vertical.
        SetComponent(comp);
    }

    public CScrollbar(Component comp, boolean bVert) {
        super(bVert ? Scrollbar.VERTICAL : Scrollbar.HORIZONTAL);

        SetComponent(comp);
    }

    public CScrollbar(Component comp, boolean bVert, int value, int visible, int minimum, int maximum) {
        super(bVert ? Scrollbar.VERTICAL : Scrollbar.HORIZONTAL, value, visible, minimum, maximum);

        SetComponent(comp);
    }

    public Component SetComponent(Component comp) {
        // Each call registers this bar as its own listener again, so calling SetComponent twice
        // makes each event dispatch twice.
        addAdjustmentListener(this);
        return this.comp = comp;
    }

    public Component GetComponent() {
        return comp;
    }

    // implementation of java.awt.event.AdjustmentListener

    public void adjustmentValueChanged(AdjustmentEvent ae) {
        HandleAdjustmentEvent(ae);
    }

    protected boolean HandleAdjustmentEvent(AdjustmentEvent ae) {
        boolean bHandled = false;

        // Any adjustment type not listed leaves the result false.
        switch (ae.getAdjustmentType()) {
        case AdjustmentEvent.UNIT_INCREMENT:
            bHandled =  ScrollLineDown(ae);
            break;
        case AdjustmentEvent.UNIT_DECREMENT:
            bHandled =  ScrollLineUp(ae);
            break;
        case AdjustmentEvent.BLOCK_DECREMENT:
            bHandled =  ScrollPageUp(ae);
            break;
        case AdjustmentEvent.BLOCK_INCREMENT:
            bHandled =  ScrollPageDown(ae);
            break;
        case AdjustmentEvent.TRACK:
            bHandled =  ScrollAbsolute(ae);
            break;
        }
        return bHandled;
    }

    public boolean ScrollAbsolute(AdjustmentEvent ae) {
        return RequestFocus();
    }

    public boolean ScrollLineDown(AdjustmentEvent ae) {
        return RequestFocus();
    }

    public boolean ScrollLineUp(AdjustmentEvent ae) {
        return RequestFocus();
    }

    public boolean ScrollPageDown(AdjustmentEvent ae) {
        return RequestFocus();
    }

    public boolean ScrollPageUp(AdjustmentEvent ae) {
        return RequestFocus();
    }

    /**
     * Returns false when no component is set, which CScrollWindow uses to decide whether to scroll
     * its target.
     */
    public boolean RequestFocus() {
        boolean bRet = false;

        if (comp != null) {
            comp.requestFocus();
            bRet = true;
        }
        return bRet;
    }

}
