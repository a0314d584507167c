/*
 * Contract for a set of controls handled as one unit: CWindowMgr skips it on Tab but can activate
 * and focus it by its label mnemonic.
 */
package jaldelin;

import java.awt.Component;
import java.awt.Container;

public interface IControlGroup {
	public String GetLabel();

	public void RequestFocus();

	public void TakeAction();

	public boolean IsEnabled();

	public boolean IsShowing();

	public boolean Notify(IControl icItemStateChanged);

	public Container GetContainer();

	public void Enable(boolean bEnable);

	public boolean HasComponent(Component c);
}
