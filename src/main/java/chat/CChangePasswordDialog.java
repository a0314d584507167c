/*
 * Asks for a new server password twice, and DoChangePasswordDialog returns it only when the
 * dialog's result is true. The two password fields carry action IDs 3 and 4, which TakeAction uses
 * to recheck the OK button after every edit. OK is enabled only when both fields have text and
 * match, and HandleOK stores the value before handing control to the base handler.
 */
package chat;

import jaldelin.CDialog;
import jaldelin.CPasswordField;
import jaldelin.CTextField;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.FocusEvent;

//	a dialog to prompt for a change in the server password
public class CChangePasswordDialog extends CDialog
{	
	/**
	 * The constructor displays the dialog. Null is returned when the result is false.
	 */
	public static String DoChangePasswordDialog(Container container)
	{
		String strPassword = null;

		CChangePasswordDialog cpd = new CChangePasswordDialog(container);

		if ((cpd != null) && cpd.GetResult())
		{
			strPassword = cpd.GetPassword();
		}

		return strPassword;
	}

	public CChangePasswordDialog(Container container)
	{
		super(container,"Change Password Dialog");

		// Fixed size of 320 by 130 pixels.
		setSize(320,130);

		DisplayDialog(BuildPanel(),
						false);	//fUntil=false
	}

//	UI
	private Panel BuildPanel()
	{
		Panel panel = new Panel();

		if (panel != null)
		{
			// One row with two columns, one for each password field.
			panel.setLayout(new GridLayout(1,2));
			
			// IDs 3 and 4 must match the values that TakeAction checks.
			fieldPassword = new CPasswordField(3,
																20,
																"Enter New Password",
																this,
																false);	//fFrame=false

			fieldRepeatPassword = new CPasswordField(4,
																20,
																"Enter New Password Again",
																this,
																false);	//fFrame=false

			if (fieldPassword != null)
			{
				panel.add(fieldPassword.GetContainer());
			}
			if (fieldRepeatPassword != null)
			{
				panel.add(fieldRepeatPassword.GetContainer());
			}
		}

		return panel;
	}

	protected boolean InitDialog()
	{
		return EnableOrDisable();
	}

	public void focusGained(FocusEvent thel)
	{
		// The first focus event moves focus to the first password field; later events go to the
		// base handler.
		if (bFirst)
		{
			fieldPassword.requestFocus();
		}
		else
		{
			super.focusGained(thel);
		}
		
		bFirst = false;
	}

	/**
	 * Overridden to do nothing when focus is lost.
	 */
	public void focusLost(FocusEvent thel)
	{
	}


	protected boolean HandleOK()
	{
		// Both fields are equal once OK is enabled, so reading the first field is enough.
		strPassword = fieldPassword.GetValue();

		return super.HandleOK();
	}
	
//	take some action
	protected void TakeAction(int nDoThis)
	{	
		if ((nDoThis == 3) ||
			(nDoThis == 4))
		{
//	one of the password fields changed
			EnableOrDisable();
		}
		else
		{
			super.TakeAction(nDoThis);
		}
	}

//	enable or disable the OK button
	private boolean EnableOrDisable()
	{
		// For "abc" and "abd", the values differ, so OK stays disabled. It is enabled once both
		// fields read "abc".
		return EnableOrDisable((fieldPassword != null) &&
							  (fieldRepeatPassword != null),

							  fieldPassword.HasText() &&
							  fieldRepeatPassword.HasText() &&
							  fieldPassword.GetValue().equals(fieldRepeatPassword.GetValue()));
	}

	public String GetPassword()
	{
		return strPassword;
	}

	private CTextField fieldPassword,
						fieldRepeatPassword;

	private String strPassword;
	private boolean bFirst = true;
}
