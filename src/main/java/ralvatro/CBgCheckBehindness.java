/*
 * Compares a new candidate move against a reference move and returns true when neither a result
 * flag nor a behind verdict was raised. The caller's CBoolReference is an output slot: the
 * instance check resets it to false, and later steps may set it true. The constructor copies
 * counts and flags from both moves at construction, so both moves must be fully evaluated before
 * it runs. SeeIfBehind then compares how far each move's first occupied bar sits from the first
 * bar.
 */
package ralvatro;

import ralsania.CBoolReference;

public class CBgCheckBehindness
{	
	private CBoard			board;
	private CBgPieces		bgPieces;
	private CPlayerMove		pmRef;
	private CPlayerMove		pmNew;
	private	CBoolReference	brReturn;
	private	short			nBehindNew;
	private	short			nBehindRef;
	private	int				safeness;
	private	boolean			bKeepBehind = false;
	private	boolean 		bNoPiecesRacing = false;

	public	static	boolean	CheckBehindness(	CBoard board, CBgPieces bgPieces, short nBehindNew, short nBehindRef )
	{
		// True only when both behind counts are positive, the new count is at least the reference
		// count (for example 3 against 2), and the board reports no racing pieces for the opposing
		// player.
		if( nBehindNew >  0 && nBehindRef > 0 && nBehindNew >= nBehindRef &&
			board.NoPiecesRacing( bgPieces.GetOpposingPlayer() ) )
			return( true ); 
		return( false ); 
	}

	public	static	boolean	CheckBehindness(	CBoard 			board, 
												CBgPieces 		bgPieces, 
												CPlayerMove 	pmRef, 
												CPlayerMove 	pmNew,
												CBoolReference	brReturn 	)
	{
		boolean bReturn = false;
 
		CBgCheckBehindness behindness = new CBgCheckBehindness( board, bgPieces, pmRef, pmNew, brReturn );
		if( behindness != null )
			bReturn = behindness.CheckBehindness(); 
 
		return( bReturn );
	}

	public	CBgCheckBehindness(	CBoard 			board, 
								CBgPieces 		bgPieces, 
								CPlayerMove 	pmRef, 
								CPlayerMove 	pmNew,
								CBoolReference	brReturn )
    {
		this.board 		= board;
		this.bgPieces 	= bgPieces;
		this.pmRef 		= pmRef;
		this.pmNew 		= pmNew;
		this.brReturn	= brReturn;

		nBehindNew = pmNew.GetNumBehind();
		nBehindRef = pmRef.GetNumBehind();
		safeness = pmNew.GetSafenessStrategy();
		        
		bKeepBehind = pmRef.GetKeepBehind();
		bNoPiecesRacing = pmRef.GetNoPiecesRacing(); 
    }

    public boolean CheckBehindness()
    {
        boolean bReturn = false;
        boolean	bRefRacingToWin = pmRef.RacingToWin();
        
        // Reset first so a value from an earlier call cannot leak into this result.
        brReturn.Set( false );

        // When the board and the reference move are both racing to win, setting bReturn makes the
        // method return false.
        if( board.RacingToWin( bgPieces ) && bRefRacingToWin )
            bReturn = true;
        else if( pmNew.GetKeepBehind() && bRefRacingToWin )
        	brReturn.Set( true );
        else
        {
            // Every condition must hold before the bar comparison runs; a new behind count above 7
            // skips the safeness test, and at most one of the two moves may have captured.
            if( (bKeepBehind || bNoPiecesRacing || CheckBehindness( board, bgPieces, nBehindNew, nBehindRef )) &&
                (nBehindNew > 7 || CBgConsts.IsSafeEnough( safeness )) && 
                !pmNew.GetAllInHome() && !pmRef.GetAllInHome() && 
                !CBgBlocksSafeness.IsTrapped( pmNew.GetTrapped() ) &&
                !CBgBlocksSafeness.IsTrapped( pmRef.GetTrapped() ) &&
                (pmNew.GetMovesCaptured() == 0 || pmRef.GetMovesCaptured() == 0 ))
            {                
                bReturn = SeeIfBehind();
            }
        }
 
        // True only when neither the output flag nor the bar comparison fired.
        if( !brReturn.Get() && !bReturn )
            return( true );
	
        return( false );
    }

    protected boolean SeeIfBehind()
    {
        int nBarPos  = bgPieces.GetFirstBar();
        int nFirstOccRef = pmRef.GetFirstOcc();
        int nFirstOccNew = pmNew.GetFirstOcc();

        int nRefDist = CBgConsts.GetDistance( nFirstOccRef, nBarPos );
        int nNewDist = CBgConsts.GetDistance( nFirstOccNew, nBarPos );
        // 1 when the new move's first occupied bar is closer to the first bar than the reference move's
        int nIndexA = ( nNewDist < nRefDist ? 1 : 0 );

        boolean bKeepBehind = false;
        boolean bSeeIfBehind = false;
        
        // With unequal distances, the closer move supplies the keep-behind flag and the start
        // position for the scan toward the other move's bar.
        if( nNewDist != nRefDist )
        {                        
            bKeepBehind = (nIndexA == 1 ? pmNew.GetKeepBehind() : pmRef.GetKeepBehind() );

            if( SeeIfOccupiedBetweenBars( bKeepBehind, 
                    (nIndexA == 1 ? nFirstOccNew : nFirstOccRef), (nIndexA == 1 ? nFirstOccRef : nFirstOccNew) ))
            {
                if( nIndexA == 1 && !bgPieces.BarInThirdQuadrant( nFirstOccNew ) )
                    brReturn.Set( true );
                else if( nIndexA == 0 && !bgPieces.BarInThirdQuadrant( nFirstOccRef ) )
                    bSeeIfBehind = true;
            }
        }
        else
        {
            // Equal distances decide only when both moves keep behind; equal piece counts on the
            // first occupied bar leave both results false.
            if( pmNew.GetKeepBehind() && pmRef.GetKeepBehind() )
            {
                if( pmNew.GetPiecesFirstOcc() > pmRef.GetPiecesFirstOcc() )
                    brReturn.Set( true );
                else if( pmNew.GetPiecesFirstOcc() < pmRef.GetPiecesFirstOcc() )
                    bSeeIfBehind = true;
            }
        }

        return( bSeeIfBehind );
    }

    protected boolean SeeIfOccupiedBetweenBars( boolean bKeepBehind, int nPos1, int nPos2 )
    {
        short nIncrement = bgPieces.GetIncrement();
        CBgPieces opponent = bgPieces.GetOpposingPlayer();

        // Short-circuits on keep-behind or a second bar outside the opponent's home quadrant;
        // otherwise the scan starts one increment past nPos1.
        return( bKeepBehind || !opponent.BarInHomeQuadrant( nPos2 ) ||
                                    board.SeeIfWithin5( opponent, nPos1 + nIncrement, nPos2, nIncrement ) );
    }
}
