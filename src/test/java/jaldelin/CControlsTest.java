/*
 * Checks shared jaldelin controls outside any program: a read-only field painted into an offscreen
 * image, a window manager's Tab handling driven directly, and a menu action posted through a
 * frame. Each test builds its own widgets and reads private state through CTestGui where it needs
 * to.
 */
package jaldelin;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

import ralsania.CList;

/**
 * The shared window parts under the programs' windows: the read-only text field of the advice
 * window, the dialogs' Tab order, and menu actions the frames post to themselves.
 */
public class CControlsTest
{
	/**
	 * Paints into a 400 by 60 image clipped to the first nClipWidth columns and returns just those
	 * pixels row by row, so pixel (x, y) sits at y * nClipWidth + x.
	 */
	private static int[] Paint(CReadOnlyField field, int nClipWidth)
	{
		BufferedImage image = new BufferedImage(400, 60, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setClip(0, 0, nClipWidth, 60);
		field.paint(g);
		return image.getRGB(0, 0, nClipWidth, 60, null, 0, nClipWidth);
	}

	@Test
	public void APartialRepaintOfAScrolledFieldDrawsTheSameText()
	{
		// One line of 60 columns with 40 shown per page, so the text is wider than the field's
		// page.
		CReadOnlyField field = new CReadOnlyField() {
			public String GetLine(int nLine) { return "Move 1 - 13 to 18 : keeps a piece behind"; }
			public String GetSampleLine() { return GetLine(0); }
			public int GetTotalLines() { return 1; }
			public int GetTotalColumns() { return 60; }
		};
		field.setSize(400, 60);
		field.SetLinesPerPage(3);
		field.SetColumnsPerPage(40);
		field.ScrollAbsolute(5, false);
		int[] whole = Paint(field, 400);
		// A 120-pixel clip repaints only the left strip; each of its pixels must equal the full
		// paint's pixel at the same place.
		int[] strip = Paint(field, 120);
		for (int y = 0; y < 60; y++)
			for (int x = 0; x < 120; x++)
				assertTrue("at " + x + "," + y, whole[y * 400 + x] == strip[y * 120 + x]);
	}

	@Test(timeout = 10000)
	public void TabFromTheControlBeforeALastGroupWrapsToTheFirst()
	{
		CWindowMgr winmgr = new CWindowMgr(null);
		Button first = new Button("first"), before = new Button("before");
		winmgr.AddControl(first);
		winmgr.AddControl(before);
		// The checkbox group is the last control, right after "before".
		winmgr.AddControl(new CCheckboxGroup());
		CList list = (CList) CTestGui.Get(winmgr, "list");
		list.SetCurrent(before);
		// Tab from "before", with only the group after it, must land back on "first".
		winmgr.KeyDown(new KeyEvent(before, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB, '\t'));
		assertSame(first, list.Current());
	}

	@Test
	public void APostedMenuActionRunsOnTheEventThread() throws Exception
	{
		boolean[] bOnEdt = new boolean[1];
		CFrame frame = new CFrame() {
			public boolean HandleMenuItem(AWTEvent evt, MenuItem item) {
				synchronized (bOnEdt) { bOnEdt[0] = EventQueue.isDispatchThread(); bOnEdt.notify(); }
				return true;
			}
		};
		MenuItem item = new MenuItem("Refresh");
		item.addActionListener(frame);
		// The post is made while holding the lock, and the handler needs the lock to notify, so
		// the notify cannot come before wait starts; if the handler never runs, wait gives up
		// after five seconds and the flag stays false.
		synchronized (bOnEdt)
		{
			frame.PostActionEvent(item);
			bOnEdt.wait(5000);
		}
		frame.dispose();
		assertTrue(bOnEdt[0]);
	}
}
