/*
 * Stacks a CFileListbox above a CStaticTextField in a BorderLayout panel and keeps the text
 * showing the list box's selected filename. The panel also implements IDialog: it makes itself the
 * list box's dialog, refreshes the text on Select, and passes each IDialog call on to the dialog
 * given to Init. The constructors with arguments build the list box first and then call Init,
 * which needs fileListbox already set.
 */
package jaldelin;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Panel;
import java.awt.event.ItemEvent;

public class CFileListboxField extends Panel implements IDialog {
	private	CFileListbox	fileListbox;
	/**
	 * Dialog that the IDialog calls are forwarded to; set by Init and replaceable through
	 * SetDialog.
	 */
	private	IDialog			idialog;
	private	CStaticTextField stf;

	/*C'tor*/			public	CFileListboxField() { }
	/*C'tor*/			public	CFileListboxField(
									int nID,
									String strLabel,
									IDialog dialog) {
								fileListbox = new CFileListbox(nID, strLabel, (Container)dialog);
								Init(dialog); }
	/*C'tor*/			public	CFileListboxField(
									int nID,
									String strLabel,
									IDialog dialog,
									int nRows,
									boolean bMultipleSelection) {
								fileListbox = new CFileListbox(nID, strLabel, (Container)dialog, nRows, bMultipleSelection);
								Init(dialog); }
	/*Init()*/			public	boolean	Init(IDialog dialog) {
									boolean bOk = false;

									idialog = dialog;

									stf = new CStaticTextField("", (Container)dialog);
	// Layout and wiring happen only when the list box initializes; otherwise the panel stays
	// empty.
	if (fileListbox != null && fileListbox.InitListbox()) {
		if (stf != null) {
								// Routes the list box's selection events through this panel, so
								// Select can refresh the text before passing the event on.
								fileListbox.SetDialog(this);

								setLayout(new BorderLayout());
								add("North", fileListbox.GetContainer());
								add("South", stf.GetContainer());

								SetFieldText(); } }

	// The result reports only that the text field exists, not whether the list box was set up.
	if (stf != null) {
								bOk = true; }

								return bOk; }

	private	boolean				SetFieldText() {
									boolean bOk = false;

									if (stf != null) { stf.setText(fileListbox.GetSelectedFilename()); }

	if (stf != null) {
								bOk = true; }

								return bOk; }

	/*Accessors*/		public String GetSelectedFilename() { return stf.getText(); }
	public String				GetLabel()	{ return fileListbox.GetLabel(); }
	public int					GetRows()	{ return fileListbox.getRows(); }
	public CFileListbox			GetFileListbox() { return fileListbox; }

	/*IDialog()*/		public void	TakeAction(
									Object o) {
								idialog.TakeAction(o); }
	public boolean				Select(
									ItemEvent event) {
								// The text is refreshed first, so the outer dialog sees the new
								// filename when it handles the event.
								SetFieldText();
								return idialog.Select(event); }
	public boolean				Deselect(
									ItemEvent event) {
								return idialog.Deselect(event); }
	public void					AddControl(
									Object o) {
								idialog.AddControl(o); }
	public void					SetDefaultButton(
									CButton button) {
								idialog.SetDefaultButton(button); }
	public CButton				GetDefaultButton() {
								return idialog.GetDefaultButton(); }
	public void					ResetFocus() { idialog.ResetFocus(); }
	public void					SetDialog(
									IDialog dialog) {
								idialog = dialog; }
}
