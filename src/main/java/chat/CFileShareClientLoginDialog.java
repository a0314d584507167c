package chat;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

// Client login dialog for file sharing.
public class CFileShareClientLoginDialog extends CChatClientLoginDialog {
	// Constants.
	private		static	final	String	DEFAULT_CAPTION	= "File Share Client Login Dialog";	// the default caption

	// Constructor
	// Parameters:	None
	// Returns:	none.
	public CFileShareClientLoginDialog() {
		super(DEFAULT_CAPTION);
	}	// end constructor

	// Constructor, assuming the default subcaption.
	// Parameters:	strCaption:	String; the caption of the login dialog.
	// Returns:	none.
	public	CFileShareClientLoginDialog(String strCaption) {
		super(strCaption);
	}	// end explicit constructor

	// Constructor
	// Parameters:	strCaption:	String; the caption of the login dialog.
	//		strSubCaption:	String; the subcaption of the login dialog.
	// Returns:	none.
	public CFileShareClientLoginDialog(String strCaption, String strSubCaption) {
		this(strCaption, strSubCaption, DEFAULT_CAPTION);
	}	// end two-argument constructor

	// Constructor
	// Parameters:	strCaption:	String; the caption of the login dialog.
	//		strSubCaption:	String; the subcaption of the login dialog.
	//		strDefaultCaption:	String; the overall default caption.
	// Returns:	none.
	public CFileShareClientLoginDialog(String strCaption, String strSubCaption, String strDefaultCaption) {
		super(strCaption, strSubCaption, strDefaultCaption);
		InitLoginDialog();
	}	// end three-argument constructor

	// Method for getting the height of this dialog.
	// Parameters:	none.
	// Returns:	int; the height of this dialog.
	protected int GetHeight() {
		// The extra 50 pixels make room for the label row added in BuildPanel.
		return super.GetHeight() + 50;
	}	// end GetHeight method

	// Method for building the CDialog panel.
	// Parameters:  None
	// Returns:	Panel; the panel to be used in the user ID and password dialog box
	protected Panel	BuildPanel() {
		// The base panel is wrapped in a two-row grid with a hint line below it.
		Panel	panel	= super.BuildPanel();	// the overall panel
		Panel	panelNew	= new Panel();
		
		if ((panel != null) && (panelNew != null)) {
			panelNew.setLayout(new GridLayout(2, 1));
			panelNew.add(panel);
			panelNew.add(new Label("Leave Remote Host Name blank for peer-only file sharing without server."));
		}	// end if
		// If the base panel is null the new empty panel is still returned.
		return panelNew;
	}	// end BuildPanel method

	// Method for getting whether everything is complete before terminating the dialog.
	// Parameters:	none
	// Returns:  boolean; a status code of whether everything is complete and the dialog can terminate.
	protected boolean	DialogCompleted() {
		// Only the ID field must have text; the remote host may be empty for peer-only sharing.
		return IDFieldHasText();
	}	// end DialogCompleted method

}	// end CFileShareClientLoginDialog class
