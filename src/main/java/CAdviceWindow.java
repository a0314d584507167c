/*
 * Hidden frame that shows move advice as a scrolling list. The text window asks this frame,
 * through CAdviceField, for its line count and each line, and the frame builds them from its own
 * copy of the advice. Refresh loads new advice and a caption, and DisplaySelf shows the window; a
 * refresh while the window is showing redraws it at once. Destroy only hides the window, so it can
 * be shown again.
 */
import jaldelin.CFrame;
import jaldelin.CScrollingTextWindow;

import ralvatro.CAdviceExplain;
import ralvatro.CBgConsts;
import ralvatro.CBgMove;

import java.awt.Rectangle;

class CAdviceWindow extends CFrame
{
	public CAdviceWindow(Rectangle rect)
	{	if ((stw = new CScrollingTextWindow(new CAdviceField(this))) != null &&
		 	(ae = new CAdviceExplain()) != null)
		{
			this.rect = rect;
			add("Center", stw);
			// Showing and at once hiding the frame makes it displayable; it stays hidden until
			// DisplaySelf.
			setVisible(true);
			setVisible(false);
			setBounds(rect.x, rect.y, rect.width, rect.height);
			bInitialized = true;
		}
	}

	public	boolean	Initialized()	{ return bInitialized; }

	public	boolean	DisplaySelf(CAdviceExplain ae, String strCaption)
												{ return DisplaySelf(ae, strCaption, false); }	// assume not already initialized

	/**
	 * The bInitialized parameter hides the field: true means Refresh has just loaded the advice,
	 * so it is not loaded again, which also keeps Refresh and DisplaySelf from calling each other
	 * in a loop.
	 */
	public	boolean	DisplaySelf(CAdviceExplain ae, String strCaption, boolean bInitialized)
	{	if (Initialized())
		{
			if (!bInitialized)									// passed loaded or reloaded advice
			{	Refresh(ae, strCaption, true);
				requestFocus();
			}
			// Reset once the advice is loaded, so the text window sizes its page for these lines.
			stw.Reset();
			setTitle(this.strCaption);
			setVisible(true);
			repaint();
			bVisible = true;
		}

		return Initialized();
	}

	public	void	Refresh(CAdviceExplain ae, String strCaption)	{ Refresh(ae, strCaption, false); }

	public	void	Refresh(CAdviceExplain ae, String strCaption, boolean bInitialized)
	{
		if (Initialized())
		{
			this.ae.Set(ae);
			this.strCaption = new String(strCaption);
			if (bVisible && !bInitialized) DisplaySelf(this.ae, null, true);
		}
	}

	public	int		GetTotalLines()
	{
		if (Initialized())
		{
			if (ae == null) return 6;	// there will be six lines on the screen

			// Moves take the even lines with a blank line between each pair, so 3 moves give 5
			// lines.
			return (2 * ae.GetNumberOfMoves()) - 1;
		}

		return 0;
	}

	public	String	LongestLine()
	{
	//	# - 'Move # -   to  :  '
	//      0123456789012345678901234567890123456789
		return CAdviceExplain.GetLongestRule();
	}

	private	static	String	GetString(int nSquare)
	{
		String	strSquare	= null;

		// Bar squares read as words, other squares as their number.
		if (CBgConsts.IsHomeBar(nSquare)) strSquare = "home";
		else if (CBgConsts.IsCaptureBar(nSquare)) strSquare = "capture";
		else strSquare = String.valueOf(nSquare);

		return strSquare;
	}

	public	String	GetLine(int nLine)
	{
		String strR = "";

		if (nLine %2 == 0 && Initialized())
		{	nLine /= 2;

			String	strP	= ae.GetPieceOfAdvice((short)nLine);
			CBgMove	bgm[]	= ae.GetMoves();

			String	strS	= GetString(bgm[nLine].GetSource());
			String	strD	= GetString(bgm[nLine].GetDest());

			strR = "Move " + (++nLine)
				 + " - " + strS
				 + " to " + strD
				 + ":  " + strP;
		}

		return strR;
	}

	public	boolean	Destroy(boolean bSuper)
	{
		// True runs the inherited destroy; false only hides the window and stops Refresh from
		// redisplaying it.
		if (bSuper) return super.Destroy();

		return Destroy();
	}

	public	boolean	Destroy()
	{
		bVisible = false;
		setVisible(false);
		return true;
	}

	private	boolean					bVisible		= false;
	private	boolean					bInitialized	= false;
	private	CScrollingTextWindow	stw;
	private	CAdviceExplain			ae;
	private	String					strCaption;
	private	Rectangle				rect;
}
