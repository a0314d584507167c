/*
 * Splits a rectangle into equal slots stacked vertically and counts the pieces in each. Init must
 * run before AddPiece; AddPiece puts a piece in the least-filled slot and returns that slot's
 * bounds, and RemovePiece gives a slot back.
 */
import java.awt.Rectangle;

class CBar extends Rectangle
{
	public CBar()				{ bInit = false;
								  bOnTop = false; }

	public	boolean	Init(Rectangle rect, short nWindows, boolean bOnTop)
	{
		// Only the first call allocates the counts; later calls just set new bounds and keep the
		// first nWindows.
		if (!bInit)
		{
			this.nWindows = nWindows;
			this.bOnTop = bOnTop;

			if ((pnPos = new short[this.nWindows]) != null)
			{
				Clear();
				bInit = true;
			}
		}

		if (bInit)
		{
			setBounds(rect.x, rect.y, rect.width, rect.height);
			nHeight = height/this.nWindows;
		}

		return bInit;
	}

	public	short	AddPiece(Rectangle rect)
	{
		short	Pos	= GetPos();

		++pnPos[Pos];
		if (rect != null) GetRect(rect, Pos);

		return Pos;
	}

	public	boolean	RemovePiece(short Pos)
	{
		boolean	Return	= false;

		if (Pos >= 0 && Pos < nWindows)
		{
			if (pnPos[Pos] > 0)
			{
				--pnPos[Pos];
				Return = true;
			}
		}

		return Return;
	}

	private	short	GetPos()
	{
		short	PosSmallest	= 0;

		for (short Pos=1 ; Pos<nWindows ; Pos++)					// loop through all windows
		{
			// Strict less-than keeps the lowest index on ties: counts {1,0,0} give slot 1.
			if (pnPos[Pos] < pnPos[PosSmallest]) PosSmallest = Pos;	// and find one with fewest number in it
		}

		return PosSmallest;
	}

	public	void	GetRect(Rectangle rect, short Pos)
	{
		// Example: height 100 and 4 slots give nHeight 25; slot 0 sits at y on top, otherwise at y
		// + 75.
		int		nY	= bOnTop ? y + (Pos * nHeight)					// locate where in the window this piece goes
							 : y + height - ((Pos + 1) * nHeight);	// normal if bar-on-top, else must be reversed

		rect.setBounds(x, nY, width, nHeight);
	}

	public	void	Clear()
	{
		if (pnPos != null)
		{
			for (short Pos=0 ; Pos<nWindows ; Pos++)
			{
				pnPos[Pos] = 0;
			}
		}
	}

	public	short	GetCount(short Pos)
	{
		if (pnPos != null) return pnPos[Pos];

		return -1;
	}

	short	nWindows;
	short	pnPos[];
	boolean	bOnTop	= false;
	boolean	bInit	= false;

	int		nHeight;
}
