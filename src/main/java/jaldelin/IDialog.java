/*
 * Contract a dialog offers its controls: registering them, a default button, focus reset, and
 * action and item-selection callbacks.
 */
package jaldelin;

import java.awt.event.ItemEvent;

public interface IDialog {
	public void AddControl(Object o);
	public void SetDefaultButton(CButton b);
	public CButton GetDefaultButton();
	public void ResetFocus();
	public void TakeAction(Object o);
	public boolean Select(ItemEvent item);
	public boolean Deselect(ItemEvent event);
}
