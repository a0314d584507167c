package ralvatro;

/**
 * Bar numbering and the thresholds the strategy classes share.
 *
 * Bars: 0..23 the points (light moves up, dark down), 24 and 26 kept by CBoard, 25 light home,
 * 27 dark home, 28 light capture bar, 29 dark capture bar; 30 means "no bar".
 */
public class CBgConsts
{
	private static final int NO_BAR = 30;

	/**
	 * CBgSafenessValue.SAFENESS_MULT: the score of one direct shot. Lower safeness is safer, and
	 * CBgStrategy's special safe cases are small negative values.
	 */
	private static final int ONE_SHOT = 36;

	public static boolean ValidBar( int bar )
	{
		// Every bar below 30 passes, including 24 and 26, which are neither points, homes nor
		// capture bars.
		return bar >= 0 && bar < NO_BAR;
	}

	public static boolean IsRegularBar( int bar )
	{
		return bar >= 0 && bar <= 23;
	}

	public static boolean IsHomeBar( int bar )
	{
		return bar == 25 || bar == 27;
	}

	public static boolean IsCaptureBar( int bar )
	{
		return bar == 28 || bar == 29;
	}

	/**
	 * Light home and the dark capture bar stand one past 23, dark home and the light capture bar
	 * one before 0, as in CMovePiece.SetLastBar and SetCaptureBar.
	 */
	private static int GetPosition( int bar )
	{
		// Example: GetDistance(28, 2) is |-1 - 2| = 3, the die a light checker enters on point 2
		// with; GetDistance(20, 25) is 24 - 20 = 4.
		if( bar == 25 || bar == 29 )
			return 24;
		if( bar == 27 || bar == 28 )
			return -1;
		return bar;
	}

	/**
	 * The pips between two bars; with "no bar" on either side more than any real distance, so it
	 * never passes a "less than the die" test.
	 */
	public static int GetDistance( int bar1, int bar2 )
	{
		if( bar1 == NO_BAR || bar2 == NO_BAR )
			return 100;
		return Math.abs( GetPosition( bar1 ) - GetPosition( bar2 ) );
	}

	/**
	 * Less than one direct shot.
	 */
	public static boolean IsSafeEnough( int safeness )
	{
		return safeness < ONE_SHOT;
	}

	/**
	 * The allowance CPlayerMove adds to or takes from a strategy safeness: one shot.
	 */
	public static int GetSafenessBlocks()
	{
		return ONE_SHOT;
	}

	/*
	 * nBehind is CBoard.IsBehind: minus the pip lead, less 6. The code treats 7 or more as well
	 * behind (CPlayerMove.RacingToWinAndBehind) and below -12 as ahead (CBgSafe.IsReallyAhead);
	 * the ladder below goes on in steps of 6.
	 */
	public static boolean IsReallyReallyBehind( int nBehind )
	{
		// Example: behind by 13 pips gives nBehind 13 - 6 = 7.
		return nBehind > 6;
	}

	public static boolean IsReallyReallyAhead( int nBehind )
	{
		// Example: ahead by 13 gives -13 - 6 = -19, and ahead by 19 gives -25, which also passes
		// the next test.
		return nBehind < -18;
	}

	public static boolean IsReallyReallyReallyAhead( int nBehind )
	{
		return nBehind < -24;
	}

	/**
	 * The position is at its safest, or the side is behind at all.
	 */
	public static boolean SafenessMaxOrReallyBehind( int safeness, int nBehind )
	{
		// Any positive nBehind, which means more than 6 pips of deficit, is enough; the bound of 0
		// also takes in CBgStrategy's negative special cases.
		return safeness <= 0 || nBehind > 0;
	}
}
