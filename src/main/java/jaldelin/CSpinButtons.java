/*
 * A vertical scrollbar used as spin buttons: its range 0 to 3 with 1 visible allows the values 0,
 * 1 and 2, and it rests at 1. An arrow click moves it to 0 or 2; the handler turns that into
 * Increment or Decrement on the IControl, scaled by a factor from the modifier flags, then sets
 * the value back to 1.
 */
package jaldelin;

import java.awt.Component;
import java.awt.event.AdjustmentEvent;

////////////////////////////////////////////////////////////////
// class:  CSpinButtons
////////////////////////////////////////////////////////////////

public class CSpinButtons extends CScrollbar {

    private IControl control;
    /**
     * 1 or 0 flags from SetShiftControl; they stay set until changed or reset.
     */
    private int nShift, nControl;

    public CSpinButtons() {
        this(null);
    }

    public CSpinButtons(IControl control) {
        super((Component) control, true, 1, 1, 0, 3);

        this.control = control;
    }

    public void SetShiftControl(boolean bShift, boolean bControl) {
        nShift = bShift ? 1 : 0;
        nControl = bControl ? 1 : 0;
    }

    public void ResetShiftControl() {
        SetShiftControl(false, false);
    }

    protected boolean HandleAdjustmentEvent(AdjustmentEvent ae) {
        boolean bHandled = false;

        if (control != null && (bHandled = super.HandleAdjustmentEvent(ae))) {
            // Track drags do not change the control, but the bar is still set back to 1.
            if (ae.getAdjustmentType() != AdjustmentEvent.TRACK) {
                int nIncFactor = CMisc.GetIncrementFactor(nShift, nControl);

                // A value below 1 comes from the upper arrow and increments the control; a value
                // above 1 decrements it.
                if (getValue() < 1) {
                    control.Increment(nIncFactor);
                } else if (getValue() > 1) {
                    control.Decrement(nIncFactor);
                }
            }
            setValue(1);
        }
        return bHandled;
    }

}
