/*
 * A conversation window for one chat group keeps the group name that the client frame uses to find
 * duplicates and to decide whether Join is enabled. It shows no waiting list and leaves that help
 * text and the invite help text empty.
 */
package chat;

import jaldelin.CAppletDialog;
import jaldelin.CListbox;

public class CChatAppConvFrame extends CChatConvFrame
{
	private String strGroup;
	
    public CChatAppConvFrame (String strFrom, String strID, 
		CClientFrame ccf, String strGroup)
	{
		// For a client height of 350 this gives 525, or 472 when standalone after truncation.
		this (strFrom, strID, ccf, strGroup, 
		// frame height relative to the client frame, smaller when standalone
			 (int)(float)(ccf.getSize ().height * (CAppletDialog.StandAlone () ? 1.35 : 1.5)));
	}
	
    public CChatAppConvFrame (String strFrom, String strID, 
    	CClientFrame ccf, String strGroup, int nLength)
    {
		super (strFrom, strID, ccf, 690, nLength);
		this.strGroup = strGroup;

		setTitle (GetUserType ()
						+ " "
						+ strFrom
						+ ", Group "
						+ strGroup);
    }
    
    public String GetGroupName ()
    {
    	return this.strGroup;
    }
    
	protected CListbox CreateWaitingListbox ()
	{
		// Returning null gives a group conversation no waiting listbox.
		return null;
	}
	
	protected String GetCloseHelpText ()
	{
		return "Closes this window and removes you from the "
							+ GetGroupType ();
	}
	
	protected String GetWaitingListHelpText ()
	{
		return "";
	}
	
	protected String GetInviteButtonHelpText ()
	{
		return "";
	}
	
    
}
