/*
 * Asks the user for a new group name in a dialog. DoChangeGroup shows the dialog and returns the
 * entered name when GetResult reports success, and null otherwise. HandleOK copies the field text
 * before the base handling runs. Each edit to the field re-runs the check that enables or disables
 * the dialog's buttons.
 */
package chat;

import jaldelin.CDialog;
import jaldelin.CTextField;

import java.awt.Container;
import java.awt.Panel;
import java.awt.event.FocusEvent;

public class CNewGroup extends CDialog
{
	private CTextField fieldGroup;
	private boolean bFirst = true;
	private String strGroup;

	public static String DoChangeGroup( Container parent )
	{
		String strGroup = null;
		CNewGroup ng = new CNewGroup(parent);
		if((ng != null) && ng.GetResult())
			strGroup = ng.GetGroup();
		return strGroup;
	}

	public CNewGroup( Container parent )
	{
		super( parent, "New Group Dialog" );
		setSize( 320, 170 );
		DisplayDialog( BuildPanel(), false );
	}

	private Panel BuildPanel()
	{
		Panel panel = new Panel();
		if(panel != null)
		{
			this.fieldGroup = new CTextField( 3, 20, "Enter Group Name", this, false );
			if(this.fieldGroup != null)
				panel.add( this.fieldGroup.GetContainer() );
		}
		return panel;
	}

	protected boolean InitDialog()
	{
		return EnableOrDisable();
	}

	public void focusGained( FocusEvent event )
	{
		// The first focus event moves focus into the name field; later ones go to the base dialog.
		if(this.bFirst)
			this.fieldGroup.requestFocus();
		else
			super.focusGained(event);
		this.bFirst = false;
	}

	public void focusLost( FocusEvent event )
	{
	}

	protected boolean HandleOK()
	{
		this.strGroup = this.fieldGroup.GetValue();
		return super.HandleOK();
	}

	protected void TakeAction( int nControlID )
	{
		// Control 3 is the group text field built in BuildPanel; any other ID goes to the base
		// dialog.
		if(nControlID == 3)
			EnableOrDisable();
		else
			super.TakeAction(nControlID);
	}

	private boolean EnableOrDisable()
	{
		return EnableOrDisable( this.fieldGroup != null, this.fieldGroup.HasText() );
	}

	public String GetGroup(){ return this.strGroup; }
}
