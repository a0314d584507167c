/*
 * Contract that lets dialogs and CWindowMgr treat any control alike: match it by label mnemonic,
 * fire its action, step its value, refocus it, and link it to an id, group, container and dialog.
 */
package jaldelin;

import java.awt.Container;

public interface IControl {

	public String GetLabel();

	public void TakeAction();

	public boolean Increment(int nInc);

	public boolean Decrement(int nInc);

	public void ResetFocus();

	public int GetID();

	public int SetID(int id);

	public String GetStatusString();

	public String SetStatusString(String str);

	public IControlGroup GetControlGroup();

	public IControlGroup SetControlGroup(IControlGroup icg);

	public Container GetContainer();

	public void SetContainer(Container cont);

	public void SetDialog(IDialog cont);

}
