/*
 * Builds a directory picker panel: a file tree field, an Add button, and a listbox of chosen
 * directories with a Remove button beneath it. The controls are created on the owning dialog, but
 * SetDialog routes their events to this panel first. The panel enables Add only for an existing
 * directory not yet listed, and sets Remove as CMisc.EnableObject judges the listbox. It then
 * passes every action and item event on to the owning dialog. Dialog-service calls such as
 * AddControl and ResetFocus are forwarded unchanged.
 */
package jaldelin;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;

/** This class displays and populates a custom panel for selecting directories.
 */
public class CDirectorySelector extends Panel implements IDialog {

	private CFileListboxField fileListboxField;
	private CButton buttonAdd;
	private CButton buttonRemove;
	private CListbox listbox;

	private IDialog idialog;

	public CDirectorySelector() {}

	public CDirectorySelector(	String[] astrDefaultDirectories,
								int nID,
								String strLabel,
								IDialog idialog) {
		fileListboxField = new CFileListboxField(nID, strLabel, idialog);
		Init(astrDefaultDirectories, nID, idialog);
	}

	public CDirectorySelector(	String[] astrDefaultDirectories,
								int nID,
								String strLabel,
								IDialog idialog,
								int nRows,
								boolean bMultipleSelection) {
		fileListboxField = new CFileListboxField(nID, strLabel, idialog, nRows, bMultipleSelection);
		Init(astrDefaultDirectories, nID, idialog);
	}

	/**
	 * Returns false without building anything when no file field was created. The four controls
	 * take consecutive IDs nID to nID+3, and idialog must be a Container because it is cast to one
	 * for each control. Default directories are added only after the controls and the layout
	 * succeed, while the button states are set at the end either way.
	 */
	public boolean Init(String[] astrDefaultDirectories, int nID, IDialog idialog) {
		boolean bRetval;
		if (!(bRetval = fileListboxField != null))
			return bRetval;

		this.idialog = idialog;
		buttonAdd = new CButton(nID + 1, "Add >>", (Container)idialog);
		listbox = new CListbox(	nID + 2,
									"Exposed Directories",
									(Container)idialog,
									fileListboxField.GetRows(),
									true);
		buttonRemove = new CButton(nID + 3, "Remove", (Container)idialog);

		if (	(bRetval = buttonAdd != null &&
						listbox != null &&
						buttonRemove != null)
				&&
				(bRetval = AddAndSetLayout()) &&
				astrDefaultDirectories != null) {

			for (int n = 0; n < astrDefaultDirectories.length; n++)
				listbox.addItem(astrDefaultDirectories[n]);
		}
		EnableOrDisable();
		SelectOrDeselect();
		return bRetval;
	}

	/** This method lays out the listbox panel and also sets the
	 *  layout of the instance.
	 */
	private boolean AddAndSetLayout() {
		boolean bRetval = false;
		Panel tempPanel;
		if (null != (tempPanel = new Panel())) {
			tempPanel.setLayout(new BorderLayout());
			tempPanel.add("North", listbox.GetContainer());
			tempPanel.add("Center", new Label());
			tempPanel.add("South", buttonRemove);

			// Routes each control's events to this panel rather than straight to the dialog.
			fileListboxField.SetDialog(this);
			buttonAdd.SetDialog(this);
			listbox.SetDialog(this);
			buttonRemove.SetDialog(this);

			setLayout(new FlowLayout(FlowLayout.CENTER, 30, 10));
			add(fileListboxField);
			add(buttonAdd);
			add(tempPanel);
			bRetval = true;
		}
		return bRetval;
	}

	public String[] GetDirectories() {
		return listbox.getItems();
	}

	public String GetSelectedFilename() {
		return fileListboxField.GetSelectedFilename();
	}

	public String GetLabel() {
		return fileListboxField.GetLabel();
	}

	public void TakeAction(Object obj) {
		if (obj.equals(buttonAdd)) {
			// The added name is now in the list, so Add stays disabled until the tree selection
			// changes.
			listbox.addItem(GetSelectedFilename());
			buttonAdd.setEnabled(false);
		} else if (obj.equals(buttonRemove)) {
			int[] anSelectedIndexes = listbox.getSelectedIndexes();
			// go backwards so that we don't have to play with shifting
			for (int n = anSelectedIndexes.length - 1; n >= 0; n--)
				listbox.remove(anSelectedIndexes[n]);

			// Add is re-checked because a removed directory may be the one still selected in the
			// tree, which can then be added again.
			buttonRemove.setEnabled(false);
			EnableOrDisable();
		}
		// Every action, including ones from controls other than Add and Remove, reaches the owning
		// dialog.
		idialog.TakeAction(obj);
	}

	public boolean Select(ItemEvent ie) {
		ItemSelectable is = ie.getItemSelectable();
		if (is.equals(fileListboxField.GetFileListbox()))
			EnableOrDisable();
		else if (is.equals(listbox))
			SelectOrDeselect();
		return idialog.Select(ie);
	}

	private void EnableOrDisable() {
		String strName = GetSelectedFilename();
		boolean bEnable = CFile.IsDirectory(strName);
		if (bEnable) {
			// see if already in list
			int nStopAt = listbox.getItemCount();
			// Add is enabled only when the tree's selected path is an existing directory whose
			// exact string is not already listed; the loop stops at the first match.
			for (int n = 0; bEnable && n < nStopAt; n++) {
				if (listbox.getItem(n).equals(strName))
					bEnable = false;
			}
		}
		buttonAdd.setEnabled(bEnable);
	}

	public boolean Deselect(ItemEvent ie) {
		if (ie.getItemSelectable().equals(listbox))
			SelectOrDeselect();
		return idialog.Deselect(ie);
	}

	private void SelectOrDeselect() {
		buttonRemove.setEnabled(CMisc.EnableObject(listbox));
	}

	public void AddControl(Object obj) {
		idialog.AddControl(obj);
	}

	public void SetDefaultButton(CButton button) {
		idialog.SetDefaultButton(button);
	}

	public CButton GetDefaultButton() {
		return idialog.GetDefaultButton();
	}

	public void ResetFocus() {
		idialog.ResetFocus();
	}

}
