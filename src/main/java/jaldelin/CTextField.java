/*
 * Numeric-oriented AWT text field that snapshots its text when a key goes down and checks each
 * released key through a chain of overridable hooks. On a release it either fires the dialog
 * action or reverts to the snapshot. InitTextField links the field to a label and spin buttons
 * through CLabelSpin, and it registers key handling only when that link succeeds. keyPressed and
 * keyReleased share strOld and the CMisc key-up flag, so each release pairs with the press that
 * started it. TakeAnAction records the committed text in strCurrent, which RestoreValue relies on;
 * the base hooks here accept every key.
 */
package jaldelin;

import java.awt.Container;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import ralsania.CString;

public class CTextField extends TextField implements IControl, FocusListener,
		KeyListener {

	private Label label;
	private IDialog containerParent;
	private CSpinButtons spinbuttons;
	private int id;
	/**
	 * Taken only at the first press of a press/release pair and cleared at every release, so null
	 * means no snapshot.
	 */
	private String strOld; // previous value
	private String strStatus;
	private String strCurrent; // current value used in call to TakeAnAction()
	private IControlGroup cg;
	/**
	 * Re-entrancy guard: while true, TakeAnAction only updates strCurrent and does not call
	 * CMisc.TakeAnAction, so a handler or a revert that calls SetValue cannot start a nested
	 * action.
	 */
	private boolean bTakingAction = false;
	/**
	 * Set once an action fires and cleared at the start of each key release, so a release whose
	 * key handling already fired an action does not fire a second one.
	 */
	private boolean bTakenAction = false;
	private boolean bValidating = false;
	private Container cont;

	public CTextField() {
		super();
	}

	public CTextField(boolean bSpin) {
		super();
		InitTextField(0, null, null, bSpin);
	}

	public CTextField(int nId, String label, Container cont, boolean bSpin) {
		super();
		InitTextField(nId, label, cont, bSpin);
	}

	public CTextField(int nId, int nColumns, String label, Container cont,
			boolean bSpin) {
		super(nColumns);
		InitTextField(nId, label, cont, bSpin);
	}

	public CTextField(int nId, String str, String label, Container cont,
			boolean bSpin) {
		super(str);
		InitTextField(nId, label, cont, bSpin);
	}

	public CTextField(int nId, int nColumns, String str, String label,
			Container cont, boolean bSpin) {
		super(str, nColumns);
		InitTextField(nId, label, cont, bSpin);
	}

	private void InitTextField(int nId, String label, Container cont,
			boolean bSpin) {
		// InitControl may return null; then label and spin buttons stay null, the key listener is
		// not added, and the null checks on them elsewhere skip that work.
		CLabelSpin ls = CLabelSpin.InitControl(this, nId, label, cont, bSpin);
		if (ls != null) {
			this.label = ls.GetLabel();
			spinbuttons = ls.GetSpinButtons();
			this.addKeyListener(this);
		}
	}

	private boolean Equals(String strText) {
		return (getText().equals(strText));
	}

	/**
	 * Reverts only when not validating, a committed value exists and ValidateValue rejects the
	 * text; the base RestoreValue(String) does nothing, and strOld is cleared so the pending key
	 * release cannot reapply the old snapshot.
	 */
	public void RestoreValue() {
		String str = GetCurrentString();
		if (!bValidating && str != null && !ValidateValue()) {
			RestoreValue(str);
			strOld = null;
		}
	}

	protected void SetValidating(boolean bOn) {
		bValidating = bOn;
	}

	public void RestoreValue(String str) {
	}

	public String GetCurrentString() {
		return strCurrent;
	}

	public boolean SetValue(String str) {
		strCurrent = str;
		setText(str);
		TakeAnAction();
		return Equals(str);
	}

	public boolean SetValue(long l) {
		return SetValue(String.valueOf(l));
	}

	public boolean SetValue(double d, int nPrecision) {
		return SetValue(CString.FromDouble(d, nPrecision));
	}

	public String GetValue() {
		return getText();
	}

	/**
	 * Invalid text is reverted before parsing; empty text yields 0, "42" yields 42, and text
	 * Long.valueOf cannot parse throws NumberFormatException.
	 */
	public long GetIntValue() {
		RestoreValue();
		long l = 0;
		String str = GetValue();
		if (str.length() > 0) {
			l = Long.valueOf(str).longValue();
		}
		return l;
	}

	public double GetFloatValue() {
		RestoreValue();
		double d = 0;
		String str = GetValue();
		if (str.length() > 0) {
			d = Double.valueOf(str).doubleValue();
		}
		return d;
	}

	public boolean CheckValue() {
		return true;
	}

	public void focusGained(FocusEvent event) {
		if (spinbuttons != null) {
			spinbuttons.ResetShiftControl();
		}
	}

	public void focusLost(FocusEvent event) {
		if (spinbuttons != null) {
			spinbuttons.ResetShiftControl();
		}
	}

	public void keyTyped(KeyEvent event) {
	}

	private void SetShiftControl(KeyEvent event) {
		if (spinbuttons != null) {
			spinbuttons.SetShiftControl(event.isShiftDown(), event
					.isControlDown());
		}
	}

	public void keyPressed(KeyEvent event) {
		SetShiftControl(event);

		// Only a press made while CMisc reports the key-up state takes the snapshot and clears
		// that state, so further presses before the release keep the first snapshot.
		if (CMisc.IsKeyUp(null)) {
			strOld = GetValue();
			CMisc.SetKeyUp(false, this); // (next keyUp invokes TakeAnAction)
		}
	}

	public void keyReleased(KeyEvent event) {
		SetShiftControl(event);
		SetActionTaken(false);
		int ch = event.getKeyCode();
		// Ctrl and Meta combinations count as accepted even when HandleChar rejects the key.
		boolean bTakeAction = HandleChar(event) || event.isControlDown()
				|| event.isMetaDown();
		if (bTakeAction) {
			// Fires only for real edits: undefined, Enter, Tab, Shift and Control keys are
			// skipped, as is a release that already fired an action or left the text equal to the
			// snapshot. Example: strOld "12", typing 3 gives "123", so the action fires.
			if (ch != KeyEvent.VK_UNDEFINED && ch != KeyEvent.VK_ENTER
					&& ch != KeyEvent.VK_TAB && ch != KeyEvent.VK_SHIFT
					&& ch != KeyEvent.VK_CONTROL && !ActionTaken()
					&& (strOld == null || (strOld != null && !strOld
							.equals(GetValue())))) {
				TakeAnAction();
			}
		} else {
			// A rejected key restores the snapshot; bTakingAction is raised so that SetValue
			// updates strCurrent without firing the dialog action.
			if (strOld != null
					|| (ch == KeyEvent.VK_V && event.isControlDown())) {
				bTakingAction = true;
				SetValue(strOld);
				bTakingAction = false;
			} else if (!ValidateValue()) {
				RestoreValue();
			}
		}
		strOld = null;
		CMisc.ResetKeyUp();
	}

	protected boolean ActionTaken() {
		return bTakenAction;
	}

	protected boolean SetActionTaken(boolean bTaken) {
		bTakenAction = bTaken;
		return bTaken;
	}

	protected void TakeAnAction() {
		strCurrent = GetValue();
		if (!bTakingAction) {
			bTakingAction = true;
			CMisc.TakeAnAction(this, containerParent);
			bTakingAction = false;
			SetActionTaken(true);
		}
	}

	public IControlGroup GetControlGroup() {
		return cg;
	}

	public IControlGroup SetControlGroup(IControlGroup cg) {
		this.cg = cg;
		return cg;
	}

	private boolean HandleChar(KeyEvent event) {
		boolean b;
		int nInc = CMisc.GetIncrementFactor(event.isShiftDown() ? 1 : 0,
				event.isControlDown() ? 1 : 0);

		switch (event.getKeyCode()) {
		case KeyEvent.VK_DELETE:
		case KeyEvent.VK_BACK_SPACE:
			b = HandleDelete(event);
			break;

		case KeyEvent.VK_UP:
			b = Increment(nInc);
			break;

		case KeyEvent.VK_DOWN:
			b = Decrement(nInc);
			break;

		case KeyEvent.VK_SUBTRACT: // KEYPAD_MINUS:
			b = CheckMinusSign();
			break;

		case KeyEvent.VK_PERIOD:
		case KeyEvent.VK_DECIMAL:
		case 190:
			b = CheckDecimalPoint();
			break;

		default:
			b = DefaultCharProc(event);
			break;
		}

		return b;
	}

	public boolean HandleDelete(KeyEvent event) {
		return CheckValue();
	}

	public boolean CheckMinusSign() {
		return true;
	}

	protected boolean HandleMinusSign() {
		boolean b = false;
		if (LoValueIsNegative()) {
			// The minus must occur exactly once and as the first character: "-5" passes, "5-" and
			// "--5" fail. HasOnlyOne runs first and fails on empty text, so SeeIf1stChar never
			// reads charAt(0) of an empty string.
			b = HasOnlyOne('-') && SeeIf1stChar('-');
			if (b) {
				b = CheckValue();
			}
		}
		return b;
	}

	public boolean LoValueIsNegative() {
		return true;
	}

	private boolean HasOnlyOne(char ch) {
		boolean b = false;
		String str = GetValue();
		int n = str.indexOf(ch);
		// Example: "1.2" finds '.' at 1 and no later one, so true; "1.2.3" finds another at 3, so
		// false; "12." ends with it, so true.
		if (n >= 0 && (n == str.length() - 1 || (str.indexOf(ch, n + 1) < 0))) {
			b = true;
		}
		return b;
	}

	private boolean SeeIf1stChar(char ch) {
		String str = GetValue();
		if (str.charAt(0) != ch) {
			return false;
		}
		return true;
	}

	public boolean CheckDecimalPoint() {
		return true;
	}

	protected boolean HandleDecimalPoint() {
		if (HasOnlyOne('.') && CheckValue()) {
			return true;
		}
		return false;
	}

	public boolean DefaultCharProc(KeyEvent event) {
		boolean b = true;
		char key = event.getKeyChar();
		try {
			// Keys CMisc calls non-printable are accepted, digits go to CheckValue, other
			// printable characters to HandleNonNumericChars and the rest to CheckMiscChar; any
			// exception rejects the key.
			if (CMisc.IsNonPrintableChar(event.getKeyCode())) {
				b = true;
			} else if (Character.isDigit(key)) {
				b = CheckValue();
			} else if (CMisc.IsPrintableChar(key)) {
				b = HandleNonNumericChars();
			} else {
				b = CheckMiscChar(key);
			}
		} catch (Exception e) {
			b = false;
		}
		return b;
	}

	public boolean CheckMiscChar(int ch) {
		return true;
	}

	protected boolean ValidateValue() {
		return true;
	}

	public boolean HandleNonNumericChars() {
		return true;
	}

	public String GetLabel() {
		String str = null;
		if (label != null) {
			str = label.getText();
		}
		return str;
	}

	public void TakeAction() {
	};

	public void setEnabled(boolean bEnable) {
		// Disabling a field that is already disabled does nothing; otherwise disabling moves focus
		// away, and the label and spin buttons follow the field's state. setVisible below keeps
		// the same rule for hiding.
		if (bEnable || isEnabled()) {
			super.setEnabled(bEnable);
			if (!bEnable) {
				ResetFocus();
			}
			if (label != null) {
				label.setEnabled(bEnable);
			}
			if (spinbuttons != null) {
				spinbuttons.setEnabled(bEnable);
			}
		}
	}

	public void setVisible(boolean bVisible) {
		if (bVisible || isVisible()) {
			super.setVisible(bVisible);
			if (!bVisible) {
				ResetFocus();
			}
			if (label != null) {
				label.setVisible(bVisible);
			}
			if (spinbuttons != null) {
				spinbuttons.setVisible(bVisible);
			}
		}
	}

	public void ResetFocus() {
		CMisc.ResetFocus(containerParent, this);
	}

	public boolean Increment(int nIncrement) {
		return true;
	}

	public boolean Decrement(int nIncrement) {
		return true;
	}

	public int SetID(int id) {
		this.id = id;
		return id;
	}

	public int GetID() {
		return id;
	}

	protected double FieldPow(int nDecimals) {
		return CMisc.IntPow(10, nDecimals);
	}

	public String GetStatusString() {
		return strStatus;
	}

	public String SetStatusString(String strStatus) {
		this.strStatus = strStatus;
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

	public void SetDialog(IDialog containerParent) {
		this.containerParent = containerParent;
	}

	public boolean HasText() {
		String s = GetValue();
		// Whitespace-only text counts as empty, so "  " gives false.
		s = s.trim();
		int n = s.length();
		return (n > 0) ? true : false;
	}
}
