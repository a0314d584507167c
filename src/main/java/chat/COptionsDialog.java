/*
 * Lets the user edit the file-sharing options: the local port, the connection limit and the
 * directories exposed for download. The fields start from the values in COptionsProperties.
 * HandleOK writes all three back and saves them before the base handling runs. The help text is
 * built from the controls' own labels, so it can only be produced once those controls exist.
 */
package chat;

import jaldelin.CDialog;
import jaldelin.CDirectorySelector;
import jaldelin.CIntField;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.FocusEvent;

import ralsania.CCharacters;

public class COptionsDialog extends CDialog
{
	private CIntField fieldLocalPort, fieldMaxUsers;
	private boolean bFirst = true;
	private CDirectorySelector dirsel;
	private COptionsProperties options;

	// Constructors
	private COptionsDialog()
	{
		super(null);
	}
	public COptionsDialog( Frame parent, COptionsProperties options )
	{
		super( parent, "Options Dialog" );
		setSize( 450, 550 );
		this.options = options;
		DisplayDialog( BuildPanel(), false );
	}

	protected Panel BuildPanel()
	{
		Panel panel = new Panel();
		Panel panelTop = new Panel();
		if((panel != null) && (panelTop != null))
		{
			panel.setLayout( new BorderLayout() );
			// Ports range up to 65535 and connections up to 100. As the help text states, a value
			// of 0 keeps the socket closed or lifts the connection limit.
			this.fieldLocalPort = CreateIntField( 3, options.GetLocalPort(), "Local Port Number", 65535 );
			this.fieldMaxUsers = CreateIntField( 4, options.GetMaxUsers(), "Max Connections", 100 );
			// Seeded from the saved directory list; the help text describes the Add and Remove
			// buttons and the exposed list that go with it.
			this.dirsel = new CDirectorySelector( options.GetDirectories(), 5, "Directory Selector", this, 6, false );
			// The help window is added only when all three controls were created, because the help
			// text reads their labels.
			if((this.fieldLocalPort != null) && (this.fieldMaxUsers != null) && (this.dirsel != null))
			{
				panelTop.add( this.fieldLocalPort.GetContainer() );
				panelTop.add( this.fieldMaxUsers.GetContainer() );
				panel.add( "North", panelTop );
				panel.add( "South", this.dirsel );
				panel = CreateHelpWindow(panel);
			}
		}
		return panel;
	}
	private CIntField CreateIntField( int nControlID, int nIntValue, String strLabel, int nMaxValue )
	{
		// Every integer field shares the same fixed arguments and differs only in ID, starting
		// value, label and upper bound.
		return new CIntField( nControlID, 6, nIntValue, strLabel, this, true, 0L, nMaxValue );
	}
	private Panel CreateHelpWindow( Panel panel )
	{
		return CChatMisc.CreateHelpWindow( panel, this, 12, GetHelpText() );
	}
	private String GetHelpText()
	{
		String strDirectoriesExposed = "Exposed Directories Listbox";
		return this.fieldLocalPort.GetLabel() + " Field:"+CCharacters.CRLF
		+ "    A local socket is opened at this port if any directories are shared"+CCharacters.CRLF
		+ "    A value of 0 prevents the socket from opening"+CCharacters.CRLF
		+ this.fieldMaxUsers.GetLabel() + " Field:"+CCharacters.CRLF
		+ "    The maximum number of file sharing connections that are allowed"+CCharacters.CRLF
		+ "    A value of 0 means an unlimited number of connections are allowed"+CCharacters.CRLF
		+ this.dirsel.GetLabel() + " Listbox:"+CCharacters.CRLF
		+ "    The file system on this machine from which directories may be selected to allow downloads from"+CCharacters.CRLF
		+ "    A plus sign (+) precedes unexpanded directories"+CCharacters.CRLF
		+ "    A minus sign (-) precedes expanded directories"+CCharacters.CRLF
		+ "    Doubleclicking a directory toggles between expanded and unexpanded"+CCharacters.CRLF
		+ "    All other entries are files "+CCharacters.CRLF
		+ "Add Button:"+CCharacters.CRLF
		+ "    Is enabled when a directory is selected in the " + this.dirsel.GetLabel() + " Listbox and it is not in the " + strDirectoriesExposed+CCharacters.CRLF
		+ "    Pressing it causes the selected directory to be in the " + strDirectoriesExposed+CCharacters.CRLF
		+ strDirectoriesExposed+CCharacters.CRLF
		+ "    The directories from which remote users may download are here"+CCharacters.CRLF
		+ "    The Remove Button may remove one or more directories from here"+CCharacters.CRLF
		+ "Remove Button:"+CCharacters.CRLF
		+ "    Is enabled when one or more directories are selected in the " + strDirectoriesExposed+CCharacters.CRLF
		+ "    Pressing it causes the selected directories in the " + strDirectoriesExposed + " to be removed from it"+CCharacters.CRLF
		;
	}

	public void focusGained( FocusEvent event )
	{
		// The first focus event sends focus to the port field; later ones go to the base dialog.
		if(this.bFirst)
			this.fieldLocalPort.requestFocus();
		else
			super.focusGained(event);
		this.bFirst = false;
	}
	public void focusLost( FocusEvent event )
	{
	}

	protected boolean HandleOK()
	{
		// All three values are stored before a single Save call. A CFileShareServer that is
		// already built keeps the port and limit it copied at construction.
		options.SetLocalPort( GetLocalPort() );
		options.SetMaxUsers( GetMaxUsers() );
		options.SetDirectories( GetDirectories() );
		options.Save();
		return super.HandleOK();
	}

	/**
	 * The fields return long values, which are narrowed to int; the upper bounds of 65535 and 100
	 * fit in an int.
	 */
	public int GetLocalPort(){ return (int)this.fieldLocalPort.GetIntValue(); }
	public int GetMaxUsers(){ return (int)this.fieldMaxUsers.GetIntValue(); }
	public String[] GetDirectories(){ return this.dirsel.GetDirectories(); }
}
