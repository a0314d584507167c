package chat;

import jaldelin.CDialog;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

public class CCloseExitDialog extends CDialog
{
	private String	strText1;
	private String	strText2;
	private String	strThemIt;

	private CCloseExitDialog( )
	{
		super( (Frame)null );
	}

  	/**
  	 * The single-line form passes null as the second line, which drops its label.
  	 */
  	public CCloseExitDialog (Container parent, String title, String text, String themIt)
   {
  		//  Create the dialog with a single line in the frame

  		this( parent, title, text, null, themIt );
   }

  	public CCloseExitDialog (Container parent, String title, String text1, String text2, String themIt)
   {
      	// Construct and show the main object.

     	super( parent, title );

		// Create the dialog

		setSize( 240, 170 );
		strText1 = text1;
		strText2 = text2;
		strThemIt = themIt;
		// The dialog is shown from the constructor, so all text fields must be set first.
		DisplayDialog( BuildPanel( ), false );
   }

	protected Panel BuildPanel( )
	{
		// Create the panel for data entry

		Panel       paneDialog = new Panel( );

		if ( paneDialog != null )
		{
			// There is one row per label: the given lines plus the closing line, so two or three
			// rows.
			paneDialog.setLayout( new GridLayout( strText2 == null ? 2 : 3, 1 ) );
			paneDialog.add( new Label( strText1 ) );
			if ( strText2 != null )
				paneDialog.add( new Label( strText2 ) );
			paneDialog.add( new Label( "Continuing will close " + strThemIt + "." ) );
		}
		return paneDialog;
	}

	public String GetOKString( )
	{
		// Get the String on the OK dialog

		return "Continue";
	}
}
