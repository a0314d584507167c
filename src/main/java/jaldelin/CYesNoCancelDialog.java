/*
 * Three-way confirmation dialog built on CDialog's OK and Cancel handling: the OK button is
 * relabelled Yes, a No button is added after it, and each handler records nOutcome before
 * delegating. DoYesNoCancelDialog builds the dialog and reads the outcome right after the
 * constructor returns.
 */
package jaldelin;

import java.awt.Container;
import java.awt.Label;
import java.awt.Panel;

/**
 * Dialog with Yes (the OK button), No and Cancel; the outcome is ID_YES, ID_NO or ID_CANCEL.
 */
public class CYesNoCancelDialog extends CDialog {

	public static final int ID_YES = 1;
	public static final int ID_NO = 3;
	private int nOutcome = ID_YES;
	private CButton buttonNo;
	private static final String strYes = "Yes";
	private static final String strNo = "No";

	public static int DoYesNoCancelDialog(Container cont, String strTitle,
			String strMessage) {
		// Cancel is returned whenever the dialog reports no result.
		int nResult = ID_CANCEL;
		CYesNoCancelDialog dlg = new CYesNoCancelDialog(cont, strTitle,
				strMessage);
		if (dlg != null && dlg.GetResult()) {
			nResult = dlg.GetOutcome();
		}
		return nResult;
	}

	public CYesNoCancelDialog(Container cont, String strTitle, String strMessage) {
		super(cont, (strTitle != null) ? strTitle : "");
		setSize(420, 120);
		Panel p = new Panel();
		if (p != null) {
			p.add(new Label(strMessage));
			DisplayDialog(p, false);
		}
	}

	protected boolean CreateOKButton(Panel pButtons) {
		if (super.CreateOKButton(pButtons)) {
			buttonNo = CreateButton(pButtons, ID_NO, strNo);
		}
		// Returns false if the OK button could not be made, since the No button is then never
		// created.
		return (buttonNo != null);
	}

	public String GetOKString() {
		return strYes;
	}

	protected void TakeAction(int nId) {
		if (nId == ID_NO) { // handle No button within CDialog class
			nOutcome = ID_NO;
			// Calls CDialog's HandleOK directly, skipping this class's override, which would reset
			// nOutcome to ID_YES; the dialog closes as accepted and keeps ID_NO.
			super.HandleOK();
		} else {
			super.TakeAction(nId);
		}
	}

	protected boolean HandleCancel() {
		nOutcome = ID_CANCEL;
		return super.HandleCancel();
	}

	protected boolean HandleOK() {
		nOutcome = ID_YES;
		return super.HandleOK();
	}

	public int GetOutcome() {
		return nOutcome;
	}

}
