/*
 * An applet base implementing IDialog that forwards key and focus events to a CWindowMgr and
 * tracks a default button and parent frame. It also filters status messages. Every showStatus
 * overload funnels into showStatus(String,boolean), which skips a message equal to the last one
 * unless forced. Messages go to the browser status line only when not standalone, but always to
 * the console. The standalone flag is static, so all instances share it and the last constructed
 * instance sets it.
 */
package jaldelin;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class CAppletDialog extends Applet implements IDialog,KeyListener,FocusListener
{
	private CWindowMgr	winmgr;
	private CButton	buttonDefault;
	private String	strLastStatus;
	private Frame	frameParent;
	/**
	 * Static, so every instance reads the value set by whichever constructor or SetStandAlone call
	 * ran last.
	 */
	private static boolean	bStandAlone;

	public CAppletDialog()
	{
		this(false);
	}
	public CAppletDialog(boolean	bStandAlone)
	{
		InitDialog(bStandAlone);
	}
	private void InitDialog(boolean	bStandAlone)
	{
		SetStandAlone(bStandAlone);
		winmgr = new CWindowMgr(this);
		strLastStatus = "";
		CMisc.ResetKeyUp();

		setBackground(CMisc.colorDialog);
		addKeyListener(this);
		addFocusListener(this);
	}
	public String GetAppletName()
	{
		return "CAppletDialog";
	}
	public static boolean SetStandAlone(boolean	bStandAlone)
	{
		CAppletDialog.bStandAlone = bStandAlone;
		return bStandAlone;
	}
	public boolean GetStandAlone()
	{
		return bStandAlone;
	}
	public static boolean StandAlone()
	{
		return bStandAlone;
	}
	public Frame SetParent(Frame	frameParent)
	{
		return this.frameParent = frameParent;
	}
	public Frame GetParent()
	{
		return frameParent;
	}
	public void init()
	{
	}
	public void destroy()
	{
	}
	public void paint(Graphics g)
	{
		// When embedded, draws a 3-pixel black border as three nested rectangles, each inset one
		// pixel. The -1, -3 and -5 keep the right and bottom edges inside; e.g. width 200 spans x
		// 0..199, 1..198 and 2..197.
		if(!GetStandAlone())
		{
			g.setColor(Color.black);
			g.drawRect(0,0,getSize().width-1,getSize().height-1);
			g.drawRect(1,1,getSize().width-3,getSize().height-3);
			g.drawRect(2,2,getSize().width-5,getSize().height-5);
		}
	}
	public void start()
	{
	}
	public void stop()
	{
	}
	public void run()
	{
	}
	public boolean Select(ItemEvent	e)
	{
		return false;
	}
	public boolean Deselect(ItemEvent	e)
	{
		return false;
	}
	public void keyTyped(KeyEvent	e)
	{
	}
	public void keyPressed(KeyEvent	e)
	{
		if(winmgr!=null)
			winmgr.KeyDown(e);
	}
	public void keyReleased(KeyEvent	e)
	{
	}
	public void focusGained(FocusEvent	e)
	{
		if(winmgr!=null)
			winmgr.GotFocus(e);
		// Only IControl components show a status string; the event source is cast to Component for
		// the lookup.
		if(e.getComponent() instanceof IControl)
			DisplayStatusString((Component)e.getSource());
	}
	public void focusLost(FocusEvent	e)
	{
		if(winmgr!=null)
			winmgr.LostFocus(e);
	}
	public void AddControl(Object	o)
	{
		if(winmgr != null)
			winmgr.AddControl(o);
	}
	public void DisplayStatusString(Component	comp)
	{
		showStatus(CMisc.IControlOf(comp).GetStatusString());
	}
	public void TakeAction(Object source)
	{
	}
	public void SetDefaultButton(CButton	button)
	{
		buttonDefault = button;
	}
	public CButton GetDefaultButton()
	{
		return buttonDefault;
	}
	public void ResetFocus()
	{
		if(winmgr != null)
			winmgr.ResetFocus();
	}
	public void showStatus(String	sStatus,int	iPercent)
	{
		// E.g. "Loading" and 40 become "Loading...40% complete".
		showStatus(sStatus + "..." + iPercent + "% complete");
	}
	public void showStatus(String	sStatus)
	{
		showStatus(sStatus,false);
	}
	public void showStatus(String	sStatus,boolean	bForce)
	{
		// Null becomes the empty string so the equality test below can run. Because strLastStatus
		// starts as "", an empty first message is suppressed unless forced.
		if(sStatus == null)
			sStatus = "";
		if(bForce || strLastStatus==null || !strLastStatus.equals(sStatus))
		{
			if(!GetStandAlone())
				super.showStatus(sStatus);
			CMisc.WriteToConsole(sStatus);
			if(strLastStatus != null)
				strLastStatus = sStatus;
		}
	}
}
