/*
 * Keyboard-focus manager for a dialog: controls and control groups are added to a CList in order,
 * and the list's current position stands for the focused control. Public KeyDown handles Tab and
 * Shift+Tab cycling, Ctrl plus a label's marked letter, arrow keys inside radio groups and Enter
 * for the default button. GotFocus, LostFocus and ResetFocus keep the list position and the real
 * AWT focus in step, with compPrevFocus and bTemporaryFocus carrying state between focus events.
 * With the no-argument constructor the list stays null, so Add stores nothing and returns false.
 */
package jaldelin;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import ralsania.CCharacters;
import ralsania.CList;
import ralsania.CNode;

public class CWindowMgr {

	private CList list;
	private Container containerParent;
	private Component compPrevFocus;
	private boolean bTemporaryFocus = false;
	/**
	 * The last event given to public KeyDown; the same event object arriving again is ignored, so
	 * it is not handled twice.
	 */
	private KeyEvent keyEvent;

	CWindowMgr() {
		super();
	}

	CWindowMgr(Container containerParent) {
		super();
		this.containerParent = containerParent;
		list = new CList();
	}

	public Container GetParent() {
		return containerParent;
	}

	public boolean Add(Object o) {
		boolean b = false;
		if (list != null) {
			if (list.Add(o) != null) {
				b = true;
			}
		}
		return b;
	}

	private boolean KeyDown(KeyEvent event, int ch) {
		boolean b = false;
		if (list != null) {
			// The list position is moved to the event's source first, so Tab and mnemonic searches
			// start from the control that has the key.
			SetFocus(CMisc.ComponentOf(event.getSource()));
			if (event.isControlDown()) {
				b = HandleControl(ch);
			} else {
				b = HandleKey(event, ch);
			}
		}
		return b;
	}

	private boolean HandleKey(KeyEvent event, int ch) {
		boolean b = false;
		switch (ch) {
		case KeyEvent.VK_TAB:
			b = SetFocus(event.isShiftDown());
			break;

		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_UP:
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_RIGHT:
			b = HandleUpDownForRadioButtons(ch == KeyEvent.VK_DOWN
					|| ch == KeyEvent.VK_RIGHT);
			break;

		} // switch
		return b;
	}

	private boolean HandleUpDownForRadioButtons(boolean bDown) {
		boolean b = false;
		CCheckbox cb;
		Component c = CurrentComponentFocus();
		if (CMisc.IsRadioButton(c)) {
			cb = (CCheckbox) c;
			CCheckboxGroup cbg = cb.GetCheckboxGroup();
			if (cbg != null) {
				cb = (bDown) ? cbg.GetNextCheckbox(cb) : cbg
						.GetPreviousCheckbox(cb);
				if (cb != null) {
					b = TakeActionAndSetFocus(cb);
				}
			}
		}
		return b;
	}

	private boolean HandleControl(int ch) {
		boolean b = false;
		Object oStart = CurrentObjectFocus();
		Object oControl;
		oControl = (list != null) ? list.Head() : null;
		// Linear search from the head; list.Next moves the current position, so each failure path
		// puts the position back to oStart.
		while (oControl != null && UnderlinedChar(oControl) != ch) {
			oControl = list.Next();
		}
		if (oControl != null && EligibleFocus(oControl)) {
			b = TakeActionAndSetFocus(oControl);
			if (!b) { // failed due to other problem
				list.SetCurrent(oStart);
				SetFocus();
			}
		} else { // failed normally
			list.SetCurrent(oStart);
		}
		return b;
	}

	private boolean TakeActionAndSetFocus(Object o) {
		boolean b = false;
		if (o instanceof IControlGroup) {
			IControlGroup cg = CMisc.IControlGroupOf(o);
			CMisc.IControlGroupOf(o).TakeAction();
			b = EligibleFocus(cg);
			if (b) {
				cg.RequestFocus();
			}
		} else if (o instanceof Component) {
			Component c = CMisc.ComponentOf(o);
			CMisc.IControlOf(c).TakeAction();
			// When the component cannot take focus, ResetFocus picks a valid control instead;
			// otherwise the list is moved to the component.
			b = SetAFocus(c, !EligibleFocus(c));
		}
		return b;
	}

	private static int UnderlinedChar(Object o) {
		int nResult = 0;
		String str = GetLabel(o);
		if (str != null && str.length() > 0) {
			// Without a marker the first label character is returned as is; with '&' followed by a
			// character, the lowercase of that character is mapped through CCharacters.IndexOf
			// plus one. Example: "OK" gives 'O', "&Save" looks up 's', and "Save&" falls back to
			// 'S'.
			nResult = str.charAt(0);
			int nMark = str.indexOf('&');
			if (nMark >= 0 && nMark < str.length() - 1) {
				nResult = CCharacters.IndexOf(str.toLowerCase().charAt(
						nMark + 1)) + 1;
			}
		}
		return nResult;
	}

	private static String GetLabel(Object o) {
		String str = null;
		if (o instanceof IControl) {
			IControl ic = CMisc.IControlOf(o);
			str = ic.GetLabel();
		} else if (o instanceof IControlGroup) {
			IControlGroup cg = CMisc.IControlGroupOf(o);
			str = cg.GetLabel();
		}
		return str;
	}

	private boolean SetFocus(boolean bShiftIsDown) {
		boolean b = false;
		if (list != null) {
			CNode nodeStart = list.GetCurrentNode();
			if (nodeStart != null) {
				CNode node = nodeStart;
				// Steps one node at a time, wrapping at the ends, until a valid focus target is
				// reached or the walk returns to the start node; focus is requested only if the
				// position moved.
				do {
					node = GetNextNode(node, bShiftIsDown);
				} while (!nodeStart.equals(node) && !ValidFocus());
				if (!nodeStart.equals(node)) {
					b = SetFocus();
				}
			}
		}
		return b;
	}

	private CNode GetNextNode(CNode node, boolean bShiftIsDown) {
		do {
			if (bShiftIsDown) {
				if (node.equals(list.GetHeadNode())) {
					list.Tail();
				} else {
					list.Previous();
				}
			} else {
				if (node.equals(list.GetTailNode())) {
					list.Head();
				} else {
					list.Next();
				}
			}
			node = list.GetCurrentNode();
		} while (list.Current() instanceof IControlGroup); // skip these
		return list.GetCurrentNode();
	}

	private boolean ValidFocus() {
		return ValidFocus(CurrentComponentFocus());
	}

	private static boolean ValidFocus(Component c) {
		boolean b = true;
		if (c == null) {
			// A text field must be editable and a radio button must be checked, so Tab reaches
			// only the selected button of a radio group; after that the component must be enabled,
			// visible and focus traversable.
			b = false;
		} else if (c instanceof CTextField) {
			b = ((CTextField) c).isEditable();
		} else if (CMisc.IsRadioButton(c)) {
			b = ((Checkbox) c).getState();
		}
		if (b) {
			b = EligibleFocus(c);
		}
		return b;
	}

	private static boolean EligibleFocus(Object o) {
		boolean b = false;

		if (o != null) {
			if (o instanceof Component) {
				Component c = CMisc.ComponentOf(o);
				b = c.isEnabled() && c.isVisible() && c.isFocusTraversable();
			} else if (o instanceof IControlGroup) {
				IControlGroup cg = CMisc.IControlGroupOf(o);
				b = cg.IsEnabled() && cg.IsShowing();
			}
		}
		return b;
	}

	private Component CurrentComponentFocus() {
		return CMisc.ComponentOf(CurrentObjectFocus());
	}

	private Object CurrentObjectFocus() {
		Object o = null;
		if (list != null) {
			o = list.Current();
		}
		return o;
	}

	public boolean GotFocus(FocusEvent event) {
		boolean b = false;
		if (list != null && event.getSource() instanceof Component) {
			if (bTemporaryFocus) {
				b = ResetFocus();
			} else if (!GotFocus(CMisc.ComponentOf(event.getSource()))) {
				b = SetFocus();
			}
			bTemporaryFocus = false; // prevent possible loop
		}
		return b;
	}

	public boolean LostFocus(FocusEvent event) {
		Component c = CurrentComponentFocus();
		// A temporary loss makes the next GotFocus put focus back on the current control instead
		// of following the event; checkboxes never set this mark.
		bTemporaryFocus = event.isTemporary() && !CMisc.IsCheckbox(c);
		return bTemporaryFocus;
	}

	private boolean SetAFocus(Component c, boolean b) {
		if (b) {
			b = SetFocus();
		} else {
			b = SetFocus(c);
		}
		return b;
	}

	private boolean GotFocus(Component c) {
		Component compMark = CurrentComponentFocus();
		boolean b = false;
		if (list != null) {
			// If c is not in the list, the old position is restored; otherwise the old current
			// control becomes compPrevFocus, which ResetFocus falls back to.
			b = (list.SetCurrent(c) != null);
			if (!b) {
				list.SetCurrent(compMark);
			} else {
				SetPreviousFocus(compMark);
			}
		}
		return b;
	}

	private boolean SetFocus() {
		return ResetFocus();
	}

	private boolean SetFocus(Component c) {
		CurrentObjectFocus();
		boolean b = GotFocus(c);
		if (b) {
			// Entering a text field lets it revert invalid text through RestoreValue before focus
			// is requested.
			if (c instanceof CTextField) {
				((CTextField) c).RestoreValue();
			}
			if (!SetFocus()) {
				b = SetFocus(false);
			}
		} else {
			SetFocus();
		}
		return b;
	}

	private void SetPreviousFocus(Component c) {
		compPrevFocus = c;
	}

	public boolean ResetFocus() {
		Component c = CurrentComponentFocus();
		boolean b = true;
		// Falls back in order: the current control, then the previously focused one, then the next
		// valid control going forward; the result is false only when that last step fails.
		if (c != null && ValidFocus(c)) {
			c.requestFocus();
		} else {
			if (compPrevFocus != null && ValidFocus(compPrevFocus)) {
				compPrevFocus.requestFocus();
			} else if (!ValidFocus()) {
				b = SetFocus(false);
			}
		}
		return b;
	}

	public boolean KeyDown(KeyEvent event) {
		boolean b = false;
		if (event != keyEvent) {
			int ch = event.getKeyCode();
			// handle Tab, underlined char, etc.; then OK, Apply, Cancel
			if (!KeyDown(event, ch) && ch == KeyEvent.VK_ENTER
					&& event.getModifiers() == 0) {
				b = HandleDefaultButton();
			}
			keyEvent = event;
		}
		return b;
	}

	private boolean HandleDefaultButton() {
		CButton b;
		Component c = null;
		boolean bDefaultButton = false;

		// If the focused control is itself a valid button, Enter presses it; otherwise the
		// dialog's default button is pressed if it is valid. Example: Enter in a text field
		// presses the default button.
		if (ValidFocus()) {
			c = CurrentComponentFocus();
			// in case it was only pressed while textfield is current focus
			bDefaultButton = (c != null) ? (c instanceof CButton) : false;
		}

		if (!bDefaultButton) {
			b = (CMisc.IDialogOf(containerParent)).GetDefaultButton();
			if (b != null) {
				bDefaultButton = ValidFocus(c = b);
			}
		}

		if (bDefaultButton) {
			((CButton) c).TakeAction();
		}
		return bDefaultButton;
	}

	public void AddControl(Object o) {
		Add(o);
	}

}
