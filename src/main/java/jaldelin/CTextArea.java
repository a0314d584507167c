/*
 * A TextArea that implements IControl by storing its ID, control group, status text, container and
 * dialog. The label from CLabelSpin.InitControl is enabled and shown along with the area.
 * Increment, Decrement and TakeAction do nothing and report success, and the key listener methods
 * are empty.
 */
package jaldelin;

import java.awt.Container;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class CTextArea extends TextArea implements IControl, KeyListener {

    private Label      label;
    /**
     * Set only through SetDialog; ResetFocus passes it on even when it is null.
     */
    private IDialog    containerParent;
    private CSpinButtons spinbuttons;
    private int        id;
    private String     strOld, strStatus, strCurrent;
    private IControlGroup cg;

    private boolean bTakingAction = false, bTakenAction = false, bValidating = false;

    private Container  cont;

    public CTextArea() {
    }

    public CTextArea(int nID, String strLabel, Container contParent) {
        this(nID, strLabel, contParent, "");
    }

    public CTextArea(int nID, String strLabel, Container contParent, String strText) {
        super(strText);

        InitTextArea(nID, strLabel, contParent);
    }

    public CTextArea(int nID, String strLabel, Container contParent, int nRows, int nColumns) {
        super(nRows, nColumns);

        InitTextArea(nID, strLabel, contParent);
    }

    public CTextArea(int nID, String strLabel, Container contParent, String strText, int nRows, int nColumns) {
        super(strText, nRows, nColumns);

        InitTextArea(nID, strLabel, contParent);
    }

    public CTextArea(int nID, String strLabel, Container contParent, String strText, int nRows, int nColumns, int scrollbars) {
        super(strText, nRows, nColumns, scrollbars);

        InitTextArea(nID, strLabel, contParent);
    }

    private void InitTextArea(int nID, String strLabel, Container contParent) {
        CLabelSpin labelspin = CLabelSpin.InitControl(this, nID, strLabel, contParent, false);

        if (labelspin != null) {
            label = labelspin.GetLabel();
            // The key listener is registered only when InitControl returned a CLabelSpin.
            addKeyListener(this);
        }
    }

    public void Clear() {
        // Replaces the whole text with an empty string.
        replaceRange("", 0, getText().length());
    }

    public void keyTyped(KeyEvent keyevent) {
    }

    public void keyPressed(KeyEvent keyevent) {
    }

    public void keyReleased(KeyEvent keyevent) {
    }

/*  IControl implementation  */

    public IControlGroup GetControlGroup() {
        return cg;
    }

    public IControlGroup SetControlGroup(IControlGroup cg) {
        return this.cg = cg;
    }

    public String GetLabel() {
        // Returns null when no label was created.
        return label == null ? null : label.getText();
    }

    public void TakeAction() {
    }

    public void setEnabled(boolean bEnabled) {
        // Disabling an already disabled area is skipped, so ResetFocus runs only when the area
        // actually turns off; enabling always goes through.
        if (bEnabled || isEnabled()) {
            super.setEnabled(bEnabled);
            if (!bEnabled) {
                ResetFocus();
            }
            if (label != null) {
                label.setEnabled(bEnabled);
            }
        }
    }

    public void setVisible(boolean bVisible) {
        // Hiding an already hidden area is skipped in the same way, so ResetFocus runs only on a
        // real change to hidden.
        if (bVisible || isVisible()) {
            super.setVisible(bVisible);
            if (!bVisible) {
                ResetFocus();
            }
            if (label != null) {
                label.setVisible(bVisible);
            }
        }
    }

    public void ResetFocus() {
        CMisc.ResetFocus(containerParent, this);
    }

    public boolean Increment(int nIncFactor) {
        return true;
    }

    public boolean Decrement(int nIncFactor) {
        return true;
    }

    public int SetID(int nID) {
        return id = nID;
    }

    public int GetID() {
        return id;
    }

    public String GetStatusString() {
        return strStatus;
    }

    public String SetStatusString(String s) {
        strStatus = s;
        return strStatus;
    }

    public Container GetContainer() {
        return cont;
    }

    protected IDialog GetParentDialog() {
        return containerParent;
    }

    public void SetContainer(Container cont) {
        this.cont = cont;
    }

    public void SetDialog(IDialog dlg) {
        containerParent = dlg;
    }

}
