/*
 * A progress dialog with an optional percent meter and an optional cancel button, created through
 * the factory methods, which return null if showing it fails. InitCancelControl builds the panel
 * and shows the dialog, then sets brInit and starts a thread that sleeps in 100 ms steps while
 * brInit stays true. Code doing the work calls SetPercent and IsCanceled; both flags sit in
 * CBoolReference objects accessed through their Sync methods. dispose clears brInit and joins that
 * thread before the base dispose runs.
 */
package jaldelin;

import java.awt.Panel;
import java.awt.event.FocusEvent;

import ralsania.CBoolReference;

public class CCancelControl extends CDialog implements Runnable
{
    /**
     * Poll interval of the run loop, which bounds how long dispose's join waits after brInit is
     * cleared.
     */
    private static final int MAX_POLL_MS = 100;
	private CMeter	meter;
	private Thread	thread;
	private boolean bCancel = false;
	private boolean bPercent = false;
	private CBoolReference brCanceled = new CBoolReference(false);
	private CBoolReference brInit = new CBoolReference(false);

	public static CCancelControl	CreateCancelControl(String sTitle)
	{
		return InitCancelControl(new CCancelControl(sTitle));
	}
	public static CCancelControl	CreateCancelControl(String	sTitle,boolean	bPercent,boolean	bCancel)
	{
		return InitCancelControl(new CCancelControl(sTitle,bPercent,bCancel));
	}
	public static CCancelControl	InitCancelControl(CCancelControl	cc)
	{
		// A failed display turns the result into null, so callers must check before use.
		if(cc!=null && !cc.InitCancelControl())
			cc = null;
		return cc;
	}
	public static void DestroyCancelControl(CCancelControl	cc)
	{
		if(cc != null)
			cc.dispose();
	}
	public CCancelControl(String	sTitle)
	{
		this(sTitle,true,true);
	}
	public CCancelControl(String	sTitle,boolean	bPercent,boolean	bCancel)
	{
		super(null,sTitle,false);
		// Fixed size of 500 by 150 pixels; the parent passed up is null.
		setSize(500,150);
		this.bPercent = bPercent;
		this.bCancel = bCancel;
	}
	public boolean InitCancelControl()
	{
		return DisplayDialog(BuildPanel(),false);
	}
	public boolean DisplayDialog(Panel	panelParent,boolean	bMaximizeButton)
	{
		boolean	bRet = false;
		if(bRet = super.DisplayDialog(panelParent,bMaximizeButton))
		{
			// Disables the OK button right after showing; passing null is fine because focusGained
			// ignores its event.
			focusGained(null);
			brInit.SyncSet(true);
			if((thread = new Thread(this)) != null)
				thread.start();
			else
				bRet = false;
		}
		return bRet;
	}
	private Panel BuildPanel()
	{
		Panel	panel = new Panel();
		if(panel != null)
		{
			// Without bPercent, or if the meter's Init fails, the panel stays empty and SetPercent
			// has nothing to update.
			if(bPercent)
				if(((meter = CreateMeter()) != null) && meter.Init())
					panel.add(meter);
		}
		return panel;
	}
	protected CMeter CreateMeter()
	{
		return new CMeter(this);
	}
	// override methods
	protected boolean CreateOKButton(Panel	panel)
	{
		// Adds no OK button, while still reporting success.
		return true;
	}
	protected boolean CreateEscapeButton(Panel	panel)
	{
		return(bCancel?super.CreateEscapeButton(panel):true);
	}
	public void run()
	{
		while(IsInitialized())
			CMisc.Sleep(MAX_POLL_MS);
	}
	public boolean IsInitialized()
	{
		return brInit.SyncGet();
	}
	public void setVisible(boolean	b)
	{
		super.setVisible(b);
		if(meter != null)
			meter.setVisible(b);
	}
	public void focusGained(FocusEvent	e)
	{
		EnableOKButton(false);
	}
	/**
	 * Without a cancel button the cancel request is ignored and false is returned. The flag is set
	 * once the dialog is disposed: a thread that sees it and disposes the dialog as well would
	 * otherwise post its dispose while this one removes the dialog's pending events, and wait for
	 * it forever.
	 */
	protected boolean HandleCancel()
	{
		boolean	bRet = false;
		if(bCancel)
		{
			bRet = super.HandleCancel();
			SetCanceled(true);
		}
		return bRet;
	}
	public boolean SetCanceled(boolean	bCanceled)
	{
		return brCanceled.SyncSet(bCanceled);
	}
	public boolean IsCanceled()
	{
		return brCanceled.SyncGet();
	}
	public void SetPercent(int	iPercent)
	{
		if(IsInitialized() && meter != null)
			meter.SetPercent(iPercent);
	}
	public void dispose()
	{
		// The flag must be cleared before the join, or the run loop would never end and the join
		// would wait forever.
		brInit.SyncSet(false);
		CMisc.Join(thread);
		super.dispose();
	}
}
