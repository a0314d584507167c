/*
 * A frame tied to an applet; Destroy destroys the applet, disposes the frame and then exits the
 * JVM.
 */
package jaldelin;

import java.applet.Applet;

public class CFrameApplet extends CFrame {
					Applet appletThis;

	/*C'tor*/	private	CFrameApplet() { }
	/*C'tor*/	public	CFrameApplet(
					Applet appletThis) {
					this.appletThis = appletThis; }
	/*C'tor*/	public	CFrameApplet(
					String strTitle,
					Applet appletThis) {
					super(strTitle);
					this.appletThis = appletThis; }
	public Applet	GetApplet() { return appletThis; }
	public boolean	Destroy() {
					boolean		bDestroy = false;

		if (GetApplet() != null) {
					GetApplet().destroy(); }
					bDestroy = super.Destroy();
	if (bDestroy) {
					// The whole JVM exits once the frame is disposed.
					System.exit(0); }

					return bDestroy; }
}
