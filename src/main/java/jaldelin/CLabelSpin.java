/*
 * Builds the on-screen form of a control and registers it with its dialog. InitControl places an
 * optional label above the control in a BorderLayout panel, and can put spin buttons beside it in
 * a centred row. The result goes into the container when one is given. The control is registered
 * with the IDialog resolved from that container, and that dialog also becomes the control's focus
 * and key listener when it implements those interfaces. The returned CLabelSpin keeps the label
 * and the spin buttons for later access.
 */
package jaldelin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

public class CLabelSpin {
	private					Label			label;
	private					CSpinButtons	sb;

	/*C'tor*/				CLabelSpin() { }
	public		Label		SetLabel(
								String strLabel) {
	if (strLabel != null) {
								label = new Label(strLabel); }

								return label; }
	public		Label		GetLabel() { return label; }
	public		CSpinButtons SetSpinButtons(
								IControl icontrol) {
								return sb = new CSpinButtons(icontrol); }
	public		CSpinButtons GetSpinButtons() { return sb; }
	public static	void	InitControl(
								IControl icontrol,
								int nId,
								Container container) {
								// The short form creates no label or panel; it only sets the ID
								// and registers the control with the container's dialog.
								icontrol.SetID(nId);
								SetDialogStuff(icontrol, container); }
	public static	CLabelSpin InitControl(
								IControl icontrol,
								int nId,
								String strLabel,
								Container container,
								boolean bSpinButtons) {
		CLabelSpin	label_spin = new CLabelSpin();
		Panel		panel = new Panel();

	if (panel != null &&
		label_spin != null) {

								panel.setLayout(new BorderLayout());

		Label label = null;
	// No label is created when strLabel is null.
	if (strLabel != null &&
		(label = label_spin.SetLabel(strLabel)) != null) {
								panel.add("North", label); }

								label_spin = InitSpinButtons(icontrol, panel, bSpinButtons, label_spin);

		// Without a container the panel is built but never added, and the control is not
		// registered with any dialog.
		if (container != null) {label_spin = AddToContainer(icontrol, container, bSpinButtons, panel, label_spin); } }

								icontrol.SetID(nId);

								return label_spin; }
private static	CLabelSpin InitSpinButtons(
								IControl icontrol,
								Panel panel,
								boolean bSpinButtons,
								CLabelSpin label_spin) {
		Component	component = (Component)icontrol;
		// Without a label the control fills the panel; with one, it sits below the label.
		String		strPlacement = label_spin.GetLabel() == null ? "Center" : "South";

	if (bSpinButtons) {
		int nSpacing = 0;
		Panel	panel2 = new Panel();
		CSpinButtons spin_buttons = label_spin.SetSpinButtons(icontrol);

	if (panel2 != null &&
		spin_buttons != null) {
								// Centred row with no gaps between the control and its buttons.
								panel2.setLayout(new FlowLayout(FlowLayout.CENTER, nSpacing, nSpacing));
								panel2.add(component);
								panel2.add(spin_buttons);
								panel.add(strPlacement, panel2); } }
	else {
								panel.add(strPlacement, component); }

								return label_spin; }
private static	CLabelSpin AddToContainer(
								IControl icontrol,
								Container container,
								boolean bSpinButtons,
								Panel panel,
								CLabelSpin label_spin) {
								// The bare component is added when there is neither a label nor
								// spin buttons; otherwise the wrapping panel is added.
								container.add((label_spin.GetLabel() == null && !bSpinButtons) ? CMisc.ComponentOf(icontrol) : panel);

								icontrol.SetContainer(panel);
								SetDialogStuff(icontrol, container);

								return label_spin; }

private static	void		SetDialogStuff(
								IControl icontrol,
								Container container) {
		Component component = CMisc.ComponentOf(icontrol);
		// The dialog is resolved by CMisc.IDialogOf; the control both points to it and is added to
		// its controls.
		IDialog		idialog = CMisc.IDialogOf(container);

								icontrol.SetDialog(idialog);
								idialog.AddControl(icontrol);

	// Each listener is attached only when the dialog implements that interface.
	if (idialog instanceof FocusListener) {
								component.addFocusListener((FocusListener)idialog); }
	if (idialog instanceof KeyListener) {
								component.addKeyListener((KeyListener)idialog); } }
}
