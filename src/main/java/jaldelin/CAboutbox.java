/*
 * Shows an about dialog, either a six-line panel built from a product name, a year range and an
 * application/applet flag, or a panel the caller supplies. Each constructor sizes the dialog (280
 * by 260 by default) and stores the panel and container. InitDialog then starts a new thread whose
 * run method shows the panel through DisplayDialog, so showing happens on that thread rather than
 * in the constructor.
 */
package jaldelin;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

public class CAboutbox extends CDialog implements Runnable
{
	Container	cont;
	Panel		panel;

	public CAboutbox(String	sTitle,Container	cont,String	sProduct,int	iStartYear,int	iEndYear,boolean	bApplication)
	{
		this(sTitle,cont,sProduct,iStartYear,iEndYear,bApplication,280,260);
	}
	public CAboutbox(String	sTitle,Container	cont,String	sProduct,int	iStartYear,int	iEndYear,boolean	bApplication,
		int iWidth,int iHeight)
	{
		super(cont,sTitle);
		InitDialog(cont,BuildPanel(sProduct,iStartYear,iEndYear,bApplication),iWidth,iHeight);
	}
	public CAboutbox(String	sTitle,Container	cont,Panel	panel,int	iWidth,int	iHeight)
	{
		super(cont,sTitle);
		InitDialog(cont,panel,iWidth,iHeight);
	}
	public void InitDialog(Container	cont,Panel	panel,int	iWidth,int	iHeight)
	{
		setSize(iWidth,iHeight);
		this.panel = panel;
		this.cont = cont;
		Thread	thread = null;
		if((thread = new Thread(this)) != null)
			thread.start();
	}
	private Panel BuildPanel(String	sProduct,int	iStartYear,int	iEndYear,boolean	bApplication)
	{
		Panel	panel = new Panel();
		if(panel != null)
		{
			panel.setLayout(new GridLayout(6,1));
			panel.add(new Label(sProduct));
			// The leading spaces pad the line so it sits roughly centered under the product name.
			panel.add(new Label((bApplication?"           Application":"              Applet")+" Version"));
			// The left operand is already a String, so the '-' is appended as a character rather
			// than added to the year numerically.
			panel.add(new Label("Copyright (c) " + iStartYear + '-' + iEndYear + " Sample Author"));
			panel.add(new Label("            All Rights Reserved"));
			panel.add(new Label("     e-mail:  software@sample-vendor.example"));
			panel.add(new Label("www:  http://www.sample-vendor.example/software"));
		}
		return panel;
	}
	// override dialog method
	protected boolean CreateEscapeButton(Panel	panel)
	{
		return true;
	}
	public void run()
	{
		DisplayDialog(panel,false);
	}
}
