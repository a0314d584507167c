package chat;

import jaldelin.CAppletDialog;
import jaldelin.CListbox;
import jaldelin.CMisc;

import java.awt.AWTEvent;
import java.awt.FlowLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;

import ralsania.CCharacters;

// A frame storing info about a conversation in which the client is participating.
public class CConvFrame extends CChatFrame implements IChatUser {
	// Private data members.
	private CListbox	listbox;
	private	CClientFrame	cf;
	private	String		strConv;
	private	MenuItem	miClose;
	
	// Default constructor.
	// Parameters:	none.
	// Returns:	none.
	public CConvFrame() {
		super("");
	}
	
	// Constructor.
	// Parameters:	strConv:  String; the name of the conversation.
	//		cf:  CClientFrame; the parent frame of the conversation frame.
	// Returns:	none.
	public	CConvFrame(String strConv, CClientFrame cf) {
		// Width is kept and only the height scales: a 400-pixel-high client frame gives 360 when
		// standalone and 440 as an applet; the float cast then truncates toward zero.
		this(strConv, cf, cf.getSize().width, (int) (float) (cf.getSize().height * (CAppletDialog.StandAlone()? 0.9 : 1.1)));	// initialize it at 90 or 110% of the client frame size depending on whether the client is standalone or an applet
		// The help window is created and the frame shown only here, after the protected
		// constructor has finished building, so subclasses using that constructor decide for
		// themselves when to show.
		CreateHelpWindow(false);
		setVisible(true);
	}	// end conversation frame constructor

	// Protected constructor.
	// Parameters:	strConv:  String; the name of the conversation.
	//		cf:  CClientFrame; the frame's parent.
	//		nWidth:  int; the width of the frame.
	//		nHeight:  int; the height of the frame.
	// Returns:	none.
	protected CConvFrame(String strConv, CClientFrame cf, int nWidth, int nHeight) {
		super("");
		// Title and listbox labels come from overridable GetGroupType and GetUserType, so a
		// subclass's overrides take effect here even though its own fields are not yet set.
		setTitle(GetGroupType() + " " + strConv);
		this.strConv = strConv;
		this.cf = cf;
		setSize(nWidth, nHeight);
		// The offset is fixed and not clamped, so a client frame near the screen's lower-right
		// edge can push this frame partly off screen.
		setLocation(cf.getLocation().x + 100, cf.getLocation().y + 100);	// put the conversation frame 100 pixels to the southeast of the client frame
		setLayout(new FlowLayout());
		// The listbox must exist before InitMenu and before any caller asks GetListbox for it.
		listbox = new CListbox(GetBaseListboxID(), GetUserType() + " list", this, GetConversantListboxRowSize(), false);	// create the listbox having the users in the conversation
		InitMenu();
	}	// end constructor

	// Method to initialize the client menu.
	// Parameters:	none.
	// Returns:	none.
	private void InitMenu() {
		MenuBar	mb	= new MenuBar();
		Menu	m	= new Menu(GetGroupType());
		MenuItem mi	= CreateShowHideHelpMenuItem();
	
		// miClose is assigned inside the condition; if any earlier part is null it stays null, no
		// menu bar is set, and HandleMenuItem can never match Close.
		if ((mb != null) && (m != null) && (mi != null) && ((miClose = CMisc.CreateMenuItem("Close", this)) != null)) {	// if all parts of the client menu were properly created
			mb.add(m);
			m.add(mi);
			m.add("-");
			m.add(miClose);
			setMenuBar(mb);
		}	// end if (all submenus created correctly)
	}	// end InitMenu method

	// Method to return the type of user in the frame.
	// Parameters:	none.
	// Returns:	String; the type of user in the frame, i.e. "Conversant".
	public String GetUserType() {
		return CChatMisc.CONVERSANT;
	}	// end GetUserType method

	// Method to return a block of text describing the helpful hints for using the GUI in the conversation frame.
	// Parameters:	none.
	// Returns:	String; a block of text describing the helpful hints for using the GUI in the conversation frame.
	protected String GetMenuHelpText() {
		// Lines are joined with CRLF and indented in steps of four spaces to match the base help
		// text.
		return super.GetMenuHelpText() + "    " + GetGroupType() + " Menu:" + CCharacters.CRLF +
			GetShowHideHelpText() +
			"        Close menu item:" + CCharacters.CRLF +
			"            " + GetCloseHelpText() + CCharacters.CRLF;
	}	// end GetMenuHelpText method

	// Method to return the help text for closing this conversation.
	// Parameters:	none.
	// Returns:	String; the help text for closing this conversation.
	protected String GetCloseHelpText() {
		return "Closes this window without terminating the " + GetGroupType();
	}	// end GetCloseHelpText method

	// Method to get the help text related to the conversant listbox, specifically it being refreshed automatically.
	// Parameters:	none.
	// Returns:	String; the help text related to the conversant listbox.
	protected String GetOtherHelpText() {
		return CCharacters.CRLF +
			"    " + GetUserType() + " List Listbox:" + CCharacters.CRLF +
			"        Has the list of clients that are in this " + GetGroupType() + CCharacters.CRLF +
			"        It is refreshed automatically" + CCharacters.CRLF;
	}	// end GetOtherHelpText method

	// Method to handle the menu items.
	// Parameters:	e:  AWTEvent; the associated event.
	//		mi:  MenuItem; the menu item called.
	// Results:	A value of true is returned if the menu item was recognized, else a value of false is returned.
	public	boolean	HandleMenuItem(AWTEvent e, MenuItem mi) {
		// The base class gets first chance at the item; Close is handled only when the base did
		// not recognize it.
		boolean	bResult	= super.HandleMenuItem(e, mi);
		
		if (!bResult && (mi == miClose)) {
			Close();
			bResult = true;
		}	// end if
		return bResult;
	}	// end HandleMenuItem method
	
// Accessors

	// Method to return the name of the conversation.
	// Parameters:  none.
	// Returns:	String; the name of the conversation.
	public	String	GetConv() {
		return strConv;
	}	// end GetConv method

	// Method to return the listbox object.
	// Parameters:  none.
	// Returns:	CListbox; the listbox object.
	public	CListbox	GetListbox() {
		return listbox;
	}	// end GetListbox method

// Mutators

	// Method to destroy the frame.
	// Parameters:	none.
	// Returns:	A value of true is returned if it was successful.
	public	boolean	Destroy() {
		// The frame unregisters from its client frame before the base destroy runs, so the client
		// frame stops routing updates to it.
		cf.RemoveConvFrame(this);
		return super.Destroy();
	}	// end Destroy method

}	// end CConvFrame class
