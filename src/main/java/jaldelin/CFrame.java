/*
 * A base Frame that listens to its own window events and closes by disposing itself through
 * Destroy. Action and item events from menu items are sent to HandleMenuItem, but only for enabled
 * items; here HandleMenuItem returns false and is meant to be overridden. ThreadFunc records a
 * function code through SetThreadFunc and then starts a thread running run(); both are empty hooks
 * here. An optional status label sits at the bottom of the frame.
 */
package jaldelin;

import java.awt.AWTEvent;
import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class CFrame extends Frame implements Runnable, ActionListener, ItemListener, WindowListener {
	private			Label			labelStatus;

	/*C'tor*/	public	CFrame() { Init(); }
	/*C'tor*/	public	CFrame(
						String strTitle) {
						super(strTitle); Init(); }
	private void	Init() {
						addWindowListener(this); }
	public Thread	ThreadFunc(
						int nFunc) {
	Thread thread;
	if ((thread = new Thread(this)) != null) {
						// The code is recorded before start(), so run() can read it as soon as the
						// thread begins.
						SetThreadFunc(nFunc);
						thread.start(); }

						return thread; }
	public void		SetThreadFunc(
						int nFunc) { }
	/*Runnable*/
	public void		run() { }
	/*WindowListener*/
	public void		windowClosed(
						WindowEvent evt) { }
	public void		windowDeiconified(
						WindowEvent evt) { }
	public void		windowIconified(
						WindowEvent evt) { }
	public void		windowActivated(
						WindowEvent evt) { }
	public void		windowDeactivated(
						WindowEvent evt) { }
	public void		windowOpened(
						WindowEvent evt) { }
	/**
	 * A disabled frame ignores the close request; an enabled one is destroyed.
	 */
	public void		windowClosing(
						WindowEvent evt) { if (isEnabled()) { Destroy(); } }
	/*ActionListener*/
	public void		actionPerformed(
						ActionEvent evt) {
						Object obj = evt.getSource();
	if (obj instanceof MenuItem) {
					MenuItem item = (MenuItem)obj;
	// Events from disabled items are dropped.
	if (item.isEnabled()) {
						HandleMenuItem(evt, item); } } }
	/*ItemListener*/
	public void		itemStateChanged(
						ItemEvent evt) {
						Object obj = evt.getSource();

	if (obj instanceof CheckboxMenuItem) {
						// CheckboxMenuItem is a MenuItem, so toggles reach the same handler as
						// plain menu actions.
						MenuItem item = (CheckboxMenuItem)obj;
	if (item.isEnabled()) {
						HandleMenuItem(evt, item); } } }
	public boolean	HandleMenuItem(
						AWTEvent evt,
						MenuItem item) {
						boolean bOk = false;

						return bOk; }
	public boolean	InitStatusWindow() {
						boolean bOk = false;

	if ((labelStatus = new Label()) != null) {
		// Frame uses BorderLayout by default, so the label sits along the bottom edge.
		add("South", labelStatus); }

	if (labelStatus != null) { bOk = true; }

						return bOk; }
	public void		SetStatus(
						String strStatus) {
	// Does nothing until InitStatusWindow has created the label.
	if (labelStatus != null) {
						labelStatus.setText(strStatus); } }
	public void		PostActionEvent(
						MenuItem item) {
						// The event is queued rather than handled immediately, so it reaches the
						// listeners the same way a real menu selection would.
						CMisc.GetEventQueue().postEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand())); }
	public void		PostWindowEvent(
						int nID) {
						CMisc.GetEventQueue().postEvent(new WindowEvent(this, nID)); }
	/**
	 * Going through WINDOW_CLOSING means the enabled check in windowClosing also applies here.
	 */
	public void		Close() { PostWindowEvent(WindowEvent.WINDOW_CLOSING); }
	public boolean	Destroy() { dispose(); return true; }
}
