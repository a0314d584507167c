package jaldelin;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/** This class facilitates a common superclass of dialogs with OK and Cancel buttons.
 */
public abstract class CDialog extends Dialog implements IDialog,
														KeyListener,
														FocusListener,
														WindowListener {

	private CWindowMgr winmgr;
	private CButton buttonOK;
	private CButton buttonCancel;
	private CButton buttonDefault;
	private boolean bOK  = false,
					bExists = false,
					bModal;

	private Container contParent;
	public static final int ID_OK = 1;
	public static final int ID_CANCEL = 2;

	private static final String	strOK = "OK",
								strCancel = "Cancel";
	private static final int nOffset = 100;

	public CDialog(Container container) {
		this(container, true);
	}

	public CDialog(Container container, String s) {
		this(container, s, true);
	}

	public CDialog(Container container, boolean bModal) {
		// Modality is handled by PerformModalTask, so the AWT dialog is always created non-modal.
		// A parent that is not a Frame gets a new hidden Frame as owner.
		super(container != null && container instanceof Frame ? (Frame)container : new Frame(), false);
		Init(container, bModal);
	}

	public CDialog(Container container, String s, boolean bModal) {
		super(container != null && container instanceof Frame ? (Frame)container : new Frame(), s, false);
		Init(container, bModal);
   	}

	/**
	 * The parent is kept separately from the AWT owner because it is the container that is
	 * disabled and re-enabled around a modal run.
	 */
	public boolean Init(Container container, boolean bModal) {
		this.contParent = container;
		this.bModal = bModal;
		setBackground(CMisc.colorDialog);
		addKeyListener(this);
		addFocusListener(this);
		addWindowListener(this);
		if (null == (winmgr = new CWindowMgr(this)))
			return false;
		return true;
	}

	/** Add the given panel and the buttons, then show the dialog.
	 */
	public boolean DisplayDialog(Panel panel, boolean bResizable) {
		// Returns false, without showing anything, when either the buttons or the subclass
		// InitDialog fail.
		boolean bRetval = false;
		setResizable(bResizable);
		add("North", panel == null ? new Panel() : panel);
		if (AddButtons() && InitDialog()) {
			bExists = true;
			// getLocationOnScreen throws unless the parent is showing, so an invisible parent
			// leaves the default location. Example: parent at (200, 150) puts the dialog at (300,
			// 250).
			if (contParent == null || contParent.isVisible())
				// locate this dialog relative to parent's origin
				setLocation(contParent != null ? contParent.getLocationOnScreen().x + nOffset : nOffset,
							contParent != null ? contParent.getLocationOnScreen().y + nOffset : nOffset);
			setVisible(true);
			bRetval = true;
			// Uses this class's isModal, which returns the constructor flag, so modal callers
			// block here until the dialog is disposed.
			if (isModal())
				PerformModalTask();
		}
		return bRetval;
	}

	/**
	 * Polls every 50 ms until dispose clears bExists, keeping the parent disabled for the whole
	 * wait.
	 */
	private void PerformModalTask() {
		if (contParent != null)
			contParent.setEnabled(false);
		
		// wait for CANCEL (or OK)
		while (bExists)
			CMisc.Sleep(50);

		if (contParent != null) {
			// Re-enabled before focus is requested, since a disabled parent cannot take focus.
			contParent.setEnabled(true);
			contParent.requestFocus();
		}
	}

	protected boolean AddButtons() {
		boolean bRetval = false;
		Panel panel;
		if (null != (panel = new Panel())) {
			panel.setLayout(new FlowLayout(FlowLayout.CENTER, 40, 10));
			if (CreateOKButton(panel) && CreateEscapeButton(panel)) {
				add("South", panel);
				// OK starts as the default button; EnableOKButton moves the default to Cancel
				// while OK is disabled.
				SetDefaultButton(buttonOK);
				bRetval = true;
			}
		}
		return bRetval;
	}

	public String GetOKString() {
		return strOK;
	}

	public String GetCancelString() {
		return strCancel;
	}

	protected boolean CreateOKButton(Panel panel) {
		if (null == (buttonOK = CreateButton(panel, ID_OK, GetOKString())))
			return false;
		return true;
	}

	protected boolean CreateEscapeButton(Panel panel) {
		if (null == (buttonCancel = CreateButton(panel, ID_CANCEL, GetCancelString())))
			return false;
		return true;
	}

	/** Ensure that the dialog's proper buttons pass their clicks to this dialog.
	 */
	protected CButton CreateButton(Panel panel, int nID, String strText) {
		CButton button = new CButton(nID, strText, this);
		if (button != null)
			panel.add(button);
		return button;
	}

	/** Allow subclasses to add the specific features of their dialogs.
	 */
	protected boolean InitDialog() {
		return true;
	}

	public boolean isModal() {
		return bModal;
	}

	/**
	 * Only IControl sources carry an ID; any other object is ignored.
	 */
	public void TakeAction(Object obj) {
		if (obj instanceof IControl)
			TakeAction(((IControl)obj).GetID());
	}

	protected void TakeAction(int nID) {
		if (nID == ID_OK)
			HandleOK();
		else if (nID == ID_CANCEL)
			HandleCancel();
	}

	/**
	 * Touches the OK button only when bExpression is true, and returns it so calls can be chained
	 * in conditions.
	 */
	protected boolean EnableOrDisable(boolean bExpression, boolean bToCheck) {
		if (bExpression)
			EnableOKButton(bToCheck);
		return bExpression;
	}

	public void windowClosed(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}

	/** This method is invoked when the user clicks on the "kill" widget on the dialog's window frame
	 */
	public void windowClosing(WindowEvent e) {
		// A disabled dialog ignores the close widget, so it cannot be closed while it is busy.
		if (isEnabled())
			HandleCancel();
	}

	/** Respond to a selection of a checkbox, a button, etc.  This default action may be overridden.
	 *
	 */
	public boolean Select(ItemEvent ie) {
		return false;
	}

	/** Respond to a deselection of a checkbox, a button, etc.  This default action may be overridden.
	 *
	 */
	public boolean Deselect(ItemEvent ie) {
		return false;
	}

	/** This default action is executed when the CANCEL button is pressed.
	 */
	protected boolean HandleCancel() {
		dispose();
		return true;
	}

	/** This default action is executed when the OK button is pressed.
	 */
	protected boolean HandleOK() {
		// The result is set before dispose so GetResult is already true once the modal wait
		// returns.
		bOK = true;
		dispose();
		return true;
	}

	/** Override default dispose with our dispose
	 */
	public void dispose() {
		// Cleared before the window is released so the modal loop in PerformModalTask ends on any
		// close path.
		bExists = false;
		super.dispose();
	}

	/** Dummy stub for an overridable default action
	 */
	public void keyTyped(KeyEvent e) {}

	/** This method ensures that the ESCAPE key without modifiers will dispose the dialog
	 */
	public void keyPressed(KeyEvent e) {
		// Escape with no modifiers cancels, and the key is then not passed on to the window
		// manager.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE && e.getModifiers() == 0) {
			HandleCancel();
			return;
		}
		if (winmgr != null)
			winmgr.KeyDown(e);
	}

	/** Dummy stub for an overridable default action
	 */
	public void keyReleased(KeyEvent e) {}

	/** Pass the focus to the window manager only if there is no parent or the parent is disabled.
	 */
	public void focusGained(FocusEvent e) {
		// While an enabled parent exists the dialog is running non-modally, so the window manager
		// is not given the focus.
		if ((contParent == null || !contParent.isEnabled()) && winmgr != null)
			winmgr.GotFocus(e);
	}

	public void focusLost(FocusEvent e) {
		if (winmgr != null)
			winmgr.LostFocus(e);
	}

	/** Register a control of the dialog with the window manager.  Subclasses may override this
	 *  for objects that are not contained within a simple container object.
	 */
	public void AddControl(Object obj) {
		if (winmgr != null)
			winmgr.AddControl(obj);
	}

	public void SetDefaultButton(CButton button) {
		buttonDefault = button;
	}

	public CButton GetDefaultButton() {
		return buttonDefault;
	}

	public void ResetFocus() {
		if (winmgr != null)
			winmgr.ResetFocus();
	}

	public void EnableOKButton(boolean bEnable) {
		if (buttonOK != null)
			buttonOK.setEnabled(bEnable);

		// The default button follows OK's state so Enter never targets a disabled OK.
		if (bEnable)
			SetDefaultButton(buttonOK);
		else
			SetDefaultButton(buttonCancel);
	}

	public boolean GetResult() {
		return bOK;
	}

}
