/*
 * Lists the resumable downloads recorded in a COptionsProperties and lets the user queue some of
 * them for removal. Each listbox row shows the full length, the bytes transferred so far and the
 * local file, and stores the resumable key as its item data. Remove moves the selected keys into a
 * pending vector and drops their rows. The options object is changed only in HandleOK, which calls
 * RemoveResumable for each queued key.
 */
package chat;

import jaldelin.CButton;
import jaldelin.CDialog;
import jaldelin.CListbox;
import jaldelin.CMisc;

import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.util.Vector;

import ralsania.CCharacters;

public class CResumableDialog extends CDialog
{
	private CListbox listbox;
	private CButton buttonRemove;
	private COptionsProperties options;
	private boolean bFirst = true;
	/**
	 * Keys queued by Remove; they are applied to the options only when OK is handled.
	 */
	private Vector vec = new Vector();
	
	private static String PADDING = "    ";

	private CResumableDialog()
	{
		super(null);
	}

	public CResumableDialog(Frame frameParent, COptionsProperties options)
	{
		super(frameParent, "Resumable Dialog");
		setSize(470, 440);
		this.options = options;
		DisplayDialog(BuildPanel(), false);
	}
	
	protected Panel BuildPanel()
	{
		Panel panel = new Panel();
		if (panel != null)
		{
			listbox = new CListbox(3,
				"Resumable Downloads", this, 6, true);
			buttonRemove = new CButton(4,
				"Remove", this);
			if (listbox != null &&
				buttonRemove != null)
			{
				panel.add(listbox.GetContainer());
				panel.add(buttonRemove);
				// GetHelpText reads the labels of listbox and buttonRemove, so the help window
				// must be built after both exist.
				panel = CreateHelpWindow(panel);
			}
		}
		return panel;
	}

	protected boolean InitDialog()
	{
		LoadListbox();
		// Remove and OK stay disabled until something is selected or queued.
		buttonRemove.setEnabled(false);
		EnableOKButton(false);
		return super.InitDialog();
	}

	private void LoadListbox()
	{
		String[] strKeys = options.GetResumableKeys();
		for (int i = 0; i < strKeys.length; i++)
		{
			// For a length of 2048 with 512 bytes transferred, the row reads "2048    512    "
			// followed by the local path, with the key kept as item data.
			listbox.AddItem(options.GetLength(strKeys[i])
				+ PADDING + options.GetBytesTransferred(strKeys[i])
				+ PADDING + options.GetParent(strKeys[i]),
				strKeys[i]);
		}
	}

	private Panel CreateHelpWindow(Panel panel)
	{
		return CChatMisc.CreateHelpWindow(panel, this, 12, GetHelpText());
	}

	private String GetHelpText()
	{
		return listbox.GetLabel() + " Listbox:"
			+ CCharacters.CRLF + "    Entries with the complete size, "
			+ "current size, and local name of resumable files"
			+ CCharacters.CRLF + "    More than one of these can be "
			+ "deleted at a time" + CCharacters.CRLF
			+ buttonRemove.GetLabel() + " Button:"
			+ CCharacters.CRLF + "    Press this button to remove "
			+ "selected files from the listbox" + CCharacters.CRLF
			+ "    It is only enabled when something is selected from "
			+ "the listbox" + CCharacters.CRLF;
	}

	public void focusGained(FocusEvent fe)
	{
		if (bFirst)
		{
			// The first focus event sends focus to the listbox, and later events go to the base
			// dialog.
			listbox.requestFocus();
		}//end if first
		else
		{
			super.focusGained(fe);
		}//end else not first
		bFirst = false;
	}//end focusGained

	public void focusLost(FocusEvent fe)
	{
	}//end focusLost(FocusEvent)

	public void TakeAction(Object objOriginator)
	{
		if (objOriginator.equals(buttonRemove))
		{
			int[] nIndexes = listbox.getSelectedIndexes();
			// Walking from the last selected index keeps ascending indexes valid while rows are
			// removed one at a time.
			for (int i = nIndexes.length - 1; i >= 0; i--)
			{
				vec.addElement(listbox.GetItemData(nIndexes[i]));
				listbox.remove(nIndexes[i]);
			}//end for listing selections
			buttonRemove.setEnabled(false);
			// OK is enabled once at least one key has been queued, including from earlier presses.
			EnableOKButton(vec.size() > 0);
		}//end if originator is button remove
		else
		{
			super.TakeAction(objOriginator);
		}//end else it's not button remove
	}//end takeaction

	public boolean Select(ItemEvent ie)
	{
		if (ie.getItemSelectable().equals(listbox))
		{
			SelectOrDeselect();
		}//end if originator is listbox
		return super.Select(ie);
	}//end select

	public boolean Deselect(ItemEvent ie)
	{
		// Deselect reuses Select, so both kinds of event refresh the Remove button.
		return Select(ie);
	}//end deselect

	private void SelectOrDeselect()
	{
		buttonRemove.setEnabled(CMisc.EnableObject(listbox));
	}//end selectOrDeselect

	protected boolean HandleOK()
	{
		int i = 0;
		int nSize = vec.size();
		while (i < nSize)
		{
			// Each RemoveResumable call also saves the options file.
			options.RemoveResumable((String)vec.elementAt(i++));
		}
		return super.HandleOK();
	}
}
