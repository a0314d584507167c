/*
 * Mouse press, drag and release callbacks, plus a query for whether the left button is down.
 */
package jaldelin;

import java.awt.event.MouseEvent;

public interface IDragable {
	public boolean IsLeftButtonDown();
	public void mousePressed(MouseEvent event);
	public void mouseReleased(MouseEvent event);
	public void mouseDragged(MouseEvent event);
}
