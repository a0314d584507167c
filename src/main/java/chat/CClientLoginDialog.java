package chat;

import jaldelin.CDialog;
import jaldelin.CIntField;
import jaldelin.CPasswordField;
import jaldelin.CTextField;

import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.FocusEvent;

import ralsania.CString;

public class CClientLoginDialog extends CDialog
{
	private CTextField	fieldMachine;
	private CTextField	fieldPassword;
	private CIntField	fieldPort;
	private	String		strHost;
	private	int			nPort;
	/**
	 * IDs 3 to 5 are taken by the host, port and ID fields, so subclasses number their own fields
	 * from 6.
	 */
	private	int			nNextID = 6;
	private	boolean		bFirst = true;
	private boolean		bInitialized = false;

	private CClientLoginDialog( )
	{
		this( "", null, null );
	}

	public CClientLoginDialog(String strMachine, String strPort, String strTitle)
	{
		super( (CChatFrame)null, strTitle );

		// Create the dialog

		setSize( GetWidth( ), GetHeight( ) );
		strHost = strMachine;
		// A null port becomes 0, which BuildPanel shows as 9875.
		nPort = ( strPort == null ? 0 : CString.IntegerOf( strPort ) );
	}

	protected int GetWidth( )
	{
		// Get the width of the dialog

		return 520;
	}

	protected int GetHeight( )
	{
		// Get the height of the dialog

		return 170;
	}

	protected int GetNextID( )
	{
		// Get the offset to add to the base ID value to obtain the next ID for subclasses

		return nNextID;
	}

	protected boolean InitLoginDialog( )
	{
		// Initialize the Login Dialog

		return ( DisplayDialog( BuildPanel( ), false ) );
	}

	protected Panel BuildPanel( )
	{
		// Create the panel for data entry

		Panel       paneDialog = new Panel( );

		if ( paneDialog != null )
		{
			// GridLayout takes rows first and columns second, so GridWidth supplies the row count.
			paneDialog.setLayout( new GridLayout( GridWidth( ), GridHeight( ) ) );
			fieldMachine = new CTextField( 3, 20, strHost, "Enter Remote Host Name", this, false );
			// The port is limited to 1 through 65535.
			fieldPort = new CIntField( 4, 6, ( nPort == 0 ? 9875 : nPort ), "Enter Port Number", this, true, ( 1L ), ( 65535L ) );
			fieldPassword = CreateIDField( 5 );
			if ( fieldMachine != null )
			{
				paneDialog.add( fieldMachine.GetContainer( ) );
				// strHost must not be null. When a host is preset, both host and port are fixed
				// and only the ID is entered.
				if ( ! strHost.equals( "" ) )
				{
					fieldMachine.setEnabled( false );
					fieldPort.setEnabled( false );
				}
			}
			if ( fieldPort != null )
				paneDialog.add( fieldPort.GetContainer( ) );
			if ( fieldPassword != null )
				paneDialog.add( fieldPassword.GetContainer( ) );
			// The dialog counts as initialized only when all three fields were created.
			bInitialized = ( fieldMachine != null && fieldPort != null && fieldPassword != null );
		}
		return paneDialog;
	}

	protected int GridWidth( )
	{
		// Get the grid width

		return 1;
	}

	protected int GridHeight( )
	{
		// Get the grid height

		return 3;
	}

	protected boolean IsInitialized( )
	{
		// Return the initialization flag

		return ( bInitialized );
	}

	protected CTextField CreateIDField(int nID)
	{
		// Create an ID field

		return ( IsPasswordField( ) ?
				(CTextField)new CPasswordField( nID, 20, GetIDLabel( ), this, false ) :
				new CTextField( nID, 20, GetIDLabel( ), this, false ) );
	}

	protected boolean IsPasswordField( )
	{
		// The default is a password field

		return ( true );
	}

	protected String GetIDLabel( )
	{
		// Return the label on the ID field

		return ( "Enter Password" );
	}

	protected boolean InitDialog( )
	{
		// Initialize the buttons

		return ( EnableOrDisable( ) );
	}

	public void focusGained(FocusEvent event)
	{
		// Set focus to the appropriate field

		if ( bFirst )
			if ( strHost.equals( "" ) )
				fieldMachine.requestFocus( );
			else
				fieldPassword.requestFocus( );
		else
			super.focusGained( event );
		bFirst = false;
	}

	public void focusLost(FocusEvent event)
	{
		// Don't take any action on focus lost
	}

	protected void TakeAction(int nID)
	{
		// Take the action indicated by the ID

		if ( HasID( nID ) )
			EnableOrDisable( );
		else
			super.TakeAction( nID );
	}

	protected boolean HasID(int nID)
	{
		// See if this dialog has this ID

		return ( nID == 3 ||
				 nID == 5 );
	}

	private boolean EnableOrDisable( )
	{
		// Enable or disable the ID field and buttons

		return ( EnableOrDisable( IsInitialized( ), DialogCompleted( ) ) );
	}

	protected boolean DialogCompleted( )
	{
		// See if the dialog is completed

		return ( fieldMachine.HasText( ) && IDFieldHasText( ) );
	}

	protected boolean IDFieldHasText( )
	{
		return ( fieldPassword.HasText( ) );
	}

	public String GetRemoteHostName( )
	{
		// Return the remote Host Name

		return ( fieldMachine.GetValue( ) );
	}

	public int GetPort( )
	{
		// Return the port

		return ( (int)fieldPort.GetIntValue( ) );
	}

	public String GetID( )
	{
		// Return the ID

		return ( fieldPassword.GetValue( ) );
	}
}
