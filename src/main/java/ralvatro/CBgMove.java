package ralvatro;

/**
 * One checker move: a source bar and a destination bar, numbered as in CBgPieces (0..23 the
 * points, 25 and 27 the home bars, 28 and 29 the capture bars). 30 stands for "no bar".
 */
public class CBgMove
{
	/**
	 * A fresh move holds "no bar" at both ends, so ValidMoveFromCapture and ValidRegularMove are
	 * false until Set is called.
	 */
	private int source = 30;
	private int dest = 30;

	public CBgMove() {}

	/**
	 * The four moves one turn can hold (four with doubles).
	 */
	public static CBgMove[] InitArray()
	{
		CBgMove[] moves = new CBgMove[ 4 ];
		for( int cntr = 0; cntr < moves.length; ++cntr )
			moves[ cntr ] = new CBgMove();
		return moves;
	}

	public static void Copy( CBgMove[] to, CBgMove[] from )
	{
		// Stops at the shorter array; entries of to past the end of from keep their old moves.
		for( int cntr = 0; cntr < to.length && cntr < from.length; ++cntr )
			to[ cntr ].Set( from[ cntr ] );
	}

	public boolean Set( int source, int dest )
	{
		this.source = source;
		this.dest = dest;
		// Always true; callers can chain it in conditions without a failing case.
		return true;
	}

	public boolean Set( CBgMove move )
	{
		return Set( move.GetSource(), move.GetDest() );
	}

	public int GetSource()
	{
		return source;
	}

	public int GetDest()
	{
		return dest;
	}

	public void SetDest( int dest )
	{
		this.dest = dest;
	}

	public boolean equals( Object o )
	{
		return o instanceof CBgMove && ((CBgMove)o).GetSource() == GetSource()
			&& ((CBgMove)o).GetDest() == GetDest();
	}

	/**
	 * A move out of capture goes from a capture bar to a point.
	 */
	public boolean ValidMoveFromCapture()
	{
		return CBgConsts.IsCaptureBar( GetSource() ) && CBgConsts.IsRegularBar( GetDest() );
	}

	public boolean ValidRegularMove()
	{
		return CBgConsts.IsRegularBar( GetSource() ) && CBgConsts.IsRegularBar( GetDest() );
	}

	/**
	 * The source lies in the side's home quadrant and the destination is the side's home bar or a
	 * point in that quadrant.
	 */
	public boolean ValidateHomeBars( CBgPieces pieces )
	{
		return pieces.BarInHomeQuadrant( GetSource() ) &&
			( GetDest() == pieces.GetHomeBar() || pieces.BarInHomeQuadrant( GetDest() ) );
	}
}
