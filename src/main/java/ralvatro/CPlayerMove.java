package ralvatro;

import ralsania.CIntReference;

/**
 * Holds one turn of a player's moves: the current move, up to four moves made, where checkers were
 * hit, and the position scores worked out for that turn.
 */
public class CPlayerMove
{
	private CBgMove bgmove;
	private CDice diceValues;
	private int nDieUsed;
	private short movesMade;			// the number of moves actually made
	private short movesMust;			// the number of moves that must be made
	private short movesCaptured;		// the number of checkers we hit
	private CBgMove[] bgmovesMade;		// the moves made this turn
	private int [] nBarsCaptured;		// to store bar # where piece was captured
	private int safeness;										// the safeness of the position
	private int safenessStrategy;				// and the safeness of the position and what it will be the following turn if strategy used
	private int safenessActual;				// and the safeness of the position and what it might actually be in the following turn
	private short nBlocked;								// the # of opposing blocked points
	private short nBlockedHome;						// # of blocked points in home
	private short nBlocked6;								// how many points could be blocked by a 6, not necessarily the same as above but related
	private boolean bAllInHome = false;				// true when all our pieces are in our home
	private boolean bKeepBehind = false;
	private boolean bNoPiecesRacing = false;	// true if all of our pieces are behind opposing pieces
	private short nRacing;									// piece # that is racing for home or -1 if none
	private short nRacingHome;
	private short nRacingForHome;
	private short piecesInHome;							// the number of pieces in our homes at any given time
	private short nUnocc;										// the number of unoccupied points in our homes
	private float nAboveAvg;								// # of points above average in our home
	private short nBehind;									// number of opposing checkers behind the furthest piece of the player
	private short nTrapped;									// number of our own checkers called trapped, even partially trapped

	private boolean bInitialized = false;
	private boolean bReallyAhead = false;

	private int nBar1stOcc;					// this and below are to store the value of GetFirstOccupiedBar() for an already made move
	private int nPieces1stOcc;

	public CPlayerMove()
	{
		Init();
	}

	public CPlayerMove( CPlayerMove playerMove)
	{
		if( Init())
			this.Set( playerMove );
	}

	/**
	 * Each step runs only if the one before it produced its object, so Initialized() is true only
	 * when every part exists; the copy constructor copies nothing otherwise.
	 */
	private boolean Init()
	{
		bgmovesMade = CBgMove.InitArray();
		if( bgmovesMade != null )
			bgmove = new CBgMove();
		if( bgmove != null )
		{
			diceValues = new CDice();
			if( diceValues != null )
			{
				nBarsCaptured = new int[ 4 ];
				if( nBarsCaptured != null )
					bInitialized = true;
			}
		}
		return Initialized();
	}

	public boolean Set( CPlayerMove playerMove )
	{
		// Both objects must be fully built, since every field below is copied into objects this
		// one already owns.
		boolean bRet = Initialized() && playerMove != null && playerMove.Initialized();
		if( bRet )
		{
			bgmove.Set( playerMove.GetMove() );
			diceValues.Set( playerMove.GetDiceValues() );
			SetDieUsed( playerMove.GetDieUsed() );
			SetMovesMade( playerMove.GetMovesMade() );
			SetMustMoves( playerMove.GetMustMoves() );
			SetMovesCaptured( playerMove.GetMovesCaptured() );
			// Copies all four slots, not only the moves made, so leftover slots match the source
			// too.
			for( short cntr = 0; cntr < 4; ++cntr )
			{
				SetMove( playerMove.GetMoveMade( cntr), cntr );
				SetCaptureBar( cntr, playerMove.GetCaptureBar( cntr ));
			}
			SetSafeness( playerMove.GetSafeness() );
			SetSafenessStrategy( playerMove.GetSafenessStrategy() );
			SetSafenessActual( playerMove.GetSafenessActual() );
			SetNumberBlocked( playerMove.GetNumberBlocked() );
			SetNumberBlockedHome( playerMove.GetNumberBlockedHome() );
			SetNumberBlocked6( playerMove.GetNumberBlocked6() );
			SetAllInHome( playerMove.GetAllInHome() );
			SetKeepBehind( playerMove.GetKeepBehind() );
			SetNoPiecesRacing( playerMove.GetNoPiecesRacing() );
			SetTrapped( playerMove.GetTrapped() );
			SetRacingValue( playerMove.GetRacingValue() );
			SetRacingHome( playerMove.GetRacingHome() );
			SetReallyAhead( playerMove.GetReallyAhead() );
			SetRacingForHome( playerMove.GetRacingForHome() );
			SetPiecesInHome( playerMove.GetPiecesInHome() );
			SetNumUnocc( playerMove.GetNumUnocc() );
			SetNumAboveAvg( playerMove.GetNumAboveAvg() );
			SetNumBehind( playerMove.GetNumBehind() );
			SetFirstOcc( playerMove.GetFirstOcc() );
			SetPiecesFirstOcc( playerMove.GetPiecesFirstOcc() );
		}
		return bRet;
	}

	public boolean Initialized()
	{
		return bInitialized;
	}

	/**
	 * Sets the current move and then resets the per-turn counters; returns false if either step
	 * fails.
	 */
	public boolean Init( int source, int dest)
	{
		if( Initialized() )
			if( bgmove.Set( source, dest ) )
				if( Initialize() )
					return true;
		return false;
	}

	public boolean Initialize()
	{
		boolean bRet = Initialized();
		if( bRet )
		{
			diceValues.Set();
			SetMovesMade( (short)0 );
			SetMustMoves( (short)0 );
			SetMovesCaptured( (short)0 );
			for( short cntr = 0; cntr < 4; ++cntr )
			{
				// 30 marks a slot with no capture; GetCaptureBar also returns 30 for an index
				// outside 0..3.
				SetCaptureBar( cntr, 30 );
			}
			// -1 here means not yet computed; for the racing value, -1 also makes RacingToWin()
			// false.
			SetNumberBlocked( (short)-1 );
			SetRacingValue( (short)-1 );
			// 30 with 0 pieces marks the first occupied bar as not yet stored.
			SetFirstOcc( 30);
			SetPiecesFirstOcc( 0);
		}
		return bRet;
	}

	public int GetDieValue1()
	{
		return Initialized() ? diceValues.GetDie1() : -1 ;
	}

	public int GetDieValue2()
	{
		return Initialized() ? diceValues.GetDie2() : -1 ;
	}

	public int GetDieUsed()
	{
		return nDieUsed;
	}

	public int GetSource()
	{
		return Initialized() ? bgmove.GetSource() : -1 ;
	}

	public int GetDest()
	{
		return Initialized() ? bgmove.GetDest() : -1 ;
	}

	public CBgMove GetMove()
	{
		return bgmove;
	}

	public CBgMove [] GetBgMovesMade()
	{
		return bgmovesMade;
	}

	public CBgMove GetMoveMade( short moveNum )
	{
		return ValidMove( moveNum ) ? bgmovesMade[ moveNum ] : null ;
	}

	public short GetMovesCaptured()
	{
		return movesCaptured;
	}

	/**
	 * Slots run from 0 to 3, the most moves one turn can hold (four with doubles).
	 */
	private boolean ValidMove( short moveNum )
	{
		return
			Initialized() && moveNum >= 0 && moveNum < 4
			? true : false ;
	}

	public int GetCaptureBar( short moveNum)
	{
		return ValidMove( moveNum ) ? nBarsCaptured[ moveNum ] : 30 ;
	}

	public CDice GetDiceValues()
	{
		return diceValues;
	}

	public short GetMovesMade()
	{
		return movesMade;
	}

	public short GetMustMoves()
	{
		return movesMust;
	}

	/**
	 * @return the safeness
	 */
	public int GetSafeness()
	{
		return safeness;
	}

	public int GetSafenessStrategy()
	{
		return safenessStrategy;
	}

	public int GetSafenessActual()
	{
		return safenessActual;
	}

	public short GetNumberBlocked()
	{
		return nBlocked;
	}

	public short GetNumberBlockedHome()
	{
		return nBlockedHome;
	}

	public short GetNumberBlocked6()
	{
		return nBlocked6;
	}

	/**
	 * @return the nRacing
	 */
	public short GetRacingValue()
	{
		return nRacing;
	}

	/**
	 * @return the nRacingHome
	 */
	public short GetRacingHome()
	{
		return nRacingHome;
	}

	public boolean GetAllInHome()
	{
		return bAllInHome;
	}

	public boolean GetKeepBehind()
	{
		return bKeepBehind;
	}

	public boolean GetNoPiecesRacing()
	{
		return bNoPiecesRacing;
	}

	public short GetTrapped()
	{
		return nTrapped;
	}

	public boolean GetReallyAhead()
	{
		return bReallyAhead;
	}

	public short GetRacingForHome()
	{
		return nRacingForHome;
	}

	public short GetPiecesInHome()
	{
		return piecesInHome;
	}

	public short GetNumUnocc()
	{
		return nUnocc;
	}

	public float GetNumAboveAvg()
	{
		return nAboveAvg;
	}

	/**
	 * @return the nBehind
	 */
	public short GetNumBehind()
	{
		return nBehind;
	}

	public int GetFirstOcc()
	{
		return nBar1stOcc;
	}

	public int GetPiecesFirstOcc()
	{
		return nPieces1stOcc;
	}

	/**
	 * The check comes before the add, so a count of 3 plus 2 can still reach 5; once it is 4 or
	 * more, later calls add nothing.
	 */
	public void IncMustMoves( short add)
	{
		short mustMoves = GetMustMoves();

		if( mustMoves < 4)
			SetMustMoves( (short)(mustMoves + add) );
	}

	public boolean SetDieValue1( int value )
	{
		boolean bRet = Initialized();
		if( bRet )
			diceValues.SetDie1( value );
		return bRet;
	}

	private boolean SetDieValue2( int value )
	{
		boolean bRet = Initialized();
		if( bRet )
			diceValues.SetDie2( value );
		return bRet;
	}

	public void SetDieUsed( int val) {
		nDieUsed = val;
	}

	private boolean SetMove( short moveNum )
	{
		return SetMove( GetMove(), moveNum );
	}

	// copies the move into the slot moveNum, if that slot exists
	private boolean SetMove( CBgMove move, short moveNum )
	{
		boolean bRet = ValidMove( moveNum );
		if( bRet )
			GetMoveMade( moveNum ).Set( move );
		return bRet;
	}

	/**
	 * Stores the current move in the next free slot; once four are stored the slot is out of
	 * range, so false is returned and the count stays at 4.
	 */
	public boolean SetMoveMade()
	{
		short makeMove = GetMovesMade();
		boolean bRet = SetMove( makeMove );
		if( bRet )
			SetMovesMade( ++makeMove );
		return bRet;
	}

	private boolean SetCaptureBar( short capture, int bar)
	{
		boolean bRet = ValidMove( capture );
		if( bRet )
			nBarsCaptured[ capture ] = bar;
		return bRet;
	}

	private void SetMovesMade( short movesMade)
	{
		this.movesMade = movesMade;
	}

	private void SetMustMoves( short movesMust)
	{
		this.movesMust = movesMust;
	}

	private void SetMovesCaptured( short movesCaptured )
	{
		this.movesCaptured = movesCaptured;
	}

	/**
	 * @param safeness the safeness to set
	 */
	public void SetSafeness( int safeness )
	{
		this.safeness = safeness;
	}

	public void SetSafenessStrategy( int safeness )
	{
		this.safenessStrategy = safeness;
	}

	public void SetSafenessActual( int safeness )
	{
		this.safenessActual = safeness;
	}

	public void SetNumberBlocked( short numBlocked)
	{
		this.nBlocked = numBlocked;
	}

	public void SetNumberBlockedHome( short numBlocked )
	{
		this.nBlockedHome = numBlocked;
	}

	public void SetNumberBlocked6( short numBlocked )
	{
		this.nBlocked6 = numBlocked;
	}

	public void SetAllInHome( boolean flag )
	{
		this.bAllInHome = flag;
	}

	public void SetKeepBehind( boolean flag )
	{
		this.bKeepBehind = flag;
	}

	public void SetNoPiecesRacing( boolean flag )
	{
		this.bNoPiecesRacing = flag;
	}

	public void SetTrapped( short numTrapped )
	{
		this.nTrapped = numTrapped;
	}

	public void SetReallyAhead( boolean flag )
	{
		this.bReallyAhead = flag;
	}

	/**
	 * @param numRacing the nRacing to set
	 */
	public void SetRacingValue( short numRacing)
	{
		this.nRacing = numRacing;
	}

	/**
	 * @param numRacing the nRacingHome to set
	 */
	public void SetRacingHome( short numRacing )
	{
		this.nRacingHome = numRacing;
	}

	public void SetRacingForHome( short numRacing )
	{
		this.nRacingForHome = numRacing;
	}

	public void SetPiecesInHome( short piecesInHome )
	{
		this.piecesInHome = piecesInHome;
	}

	public void SetNumUnocc( short numUnocc )
	{
		this.nUnocc = numUnocc;
	}

	public void SetNumAboveAvg( float numAboveAvg)
	{
		this.nAboveAvg = numAboveAvg;
	}

	/**
	 * @param numBehind the nBehind to set
	 */
	public void SetNumBehind( short numBehind)
	{
		this.nBehind = numBehind;
	}

	public void SetFirstOcc( int firstOcc )
	{
		this.nBar1stOcc = firstOcc;
	}

	public void SetPiecesFirstOcc( int numPieces )
	{
		this.nPieces1stOcc = numPieces;
	}

	/**
	 * Records the hit in the next slot; past the fourth hit the bar is not stored, yet the count
	 * still goes up.
	 */
	public boolean UpdateCaptureBars( int barCaptured)
	{
		boolean bRet = Initialized();
		short captMoves = GetMovesCaptured();

		if( bRet )
		{
			SetCaptureBar( captMoves, barCaptured );
			SetMovesCaptured( ++captMoves );
		}

		return bRet;
	}

	/**
	 * The move must be one of those made: the search loop has no bound of its own and stops only
	 * when it finds an equal move.
	 */
	private void DecMoves( CBgMove bgTouch, boolean [] bArrTouch )
	{
		short totalMoves = (short) (GetMovesMade() - 1);
		short cnt;

		for( cnt = 0; !bgTouch.equals( GetMoveMade( cnt)); ++cnt )
		{ }

		// the last move takes the place of the removed one
		SetMove( GetMoveMade( totalMoves), cnt );
		SetMovesMade( totalMoves );
		if( bArrTouch != null )
			bArrTouch[ cnt ] = bArrTouch[ totalMoves ];
	}

	private boolean Copy( CPlayerMove rhsMove)
	{
		boolean bRet = Set( rhsMove );
		if( bRet )
			SetSafenessStrategy( Math.min( rhsMove.GetSafeness(), rhsMove.GetSafenessStrategy() ) );
		return bRet;
	}

	/**
	 * Light checks bars 0..11 and the other side 12..23; with no captures the result is true.
	 */
	private boolean CapturesIn1stHalf( CBgPieces bgBoard )
	{
		boolean bRet = true;
		int lowerBound = bgBoard.IsLight() ? 0 : 12 ;
		int upperBound = bgBoard.IsLight() ? 11 : 23 ;

		for( short cCnt = 0; cCnt < GetMovesCaptured() && bRet; ++cCnt )
			bRet = GetCaptureBar( cCnt) >= lowerBound && GetCaptureBar( cCnt) <= upperBound ;

		return bRet;
	}

	/**
	 * @param barOfInterest Normally a capture bar is passed in to find an approx first source input bar
	 * @param nMoveIndex
	 * @return the source of the move, or its destination if the source is barOfInterest
	 */
	public int GetSourceBar( int barOfInterest, short nMoveIndex )
	{
		int nSource = GetMoveMade( nMoveIndex).GetSource();
		if( nSource == barOfInterest )
			nSource = GetMoveMade( nMoveIndex).GetDest();
		return nSource;
	}

	public int GetFirstOccupiedBar( CBgPieces bgBoard )
	{
		int nFirstSource = 30;
		int nCaptureBar = bgBoard.GetCaptureBar();
		int nFirstOffset = 30;

		// Looks only at moves from the must-move count onward and keeps the source nearest the
		// capture bar; with none it returns 30.
		for( short cntr = GetMustMoves(), end = GetMovesMade(); cntr < end; ++cntr )
		{
			// A move that starts on the capture bar counts by its destination instead.
			int nSource = GetSourceBar( nCaptureBar, cntr);
			int nOffsetFromCaptureBar = CBgConsts.GetDistance( nSource, nCaptureBar );
			if( nOffsetFromCaptureBar < nFirstOffset )
			{
				nFirstSource = nSource;
				nFirstOffset = nOffsetFromCaptureBar;
			}
		}

		return nFirstSource;
	}

	public boolean SafenessMaxOrReallyBehind()
	{
		return CBgConsts.SafenessMaxOrReallyBehind( GetSafenessStrategy(), GetNumBehind() );
	}

	public boolean IsSafeEnough()
	{
		return CBgConsts.IsSafeEnough( GetSafenessStrategy() );
	}

	/**
	 * @param bSubtract False to add a buffer to safe score, true to remove it
	 * @return  The strategy safeness with the buffer added or removed
	 */
	public int GetSafenessBlocks( boolean bSubtract )
	{
		// Example: a strategy safeness of 10 with a block buffer of 2 gives 8 when subtracting and
		// 12 when adding.
		if( bSubtract )
			return GetSafenessStrategy() - CBgConsts.GetSafenessBlocks();
		else
			return GetSafenessStrategy() + CBgConsts.GetSafenessBlocks();
	}

	public int GetSafenessBlocks()
	{
		return GetSafenessBlocks( false );
	}

	public boolean IsReallyReallyAhead()
	{
		return CBgConsts.IsReallyReallyAhead( GetNumBehind() );
	}

	public boolean IsReallyReallyBehind()
	{
		return CBgConsts.IsReallyReallyBehind( GetNumBehind() );
	}

	public boolean RacingToWin()
	{
		return GetRacingValue() < 0 ? false : true ;
	}

	public boolean RacingToWinAndBehind()
	{
		// Being behind here means at least 7 opposing checkers behind our furthest piece.
		return RacingToWin() && GetNumBehind() >= 7 ? true : false ;
	}

	/**
	 * We pass in the nChecker that we have and the new position that it was moved to
	 * @param nPassChecker
	 * @param nNewPos
	 * @return The number of pieces racing after adding the made moves that pass nNewPos
	 */
	private int GetNumNewPiecesRacing( int nPassChecker, int nNewPos, short nSpecNumPiecesRacing, CIntReference Racing, int nCheckerExclude )
	{
		short nLowestRacing = (short) CBgConsts.GetDistance( nPassChecker, nNewPos );
		short nNumPiecesRacing = nSpecNumPiecesRacing;
		short nNewRacingPos = (short) CBgConsts.GetDistance( nPassChecker, Racing.Get() );

		for( short cntr2 = 0, cntrTo = GetMovesMade(); cntr2 < cntrTo; ++cntr2 )
		{
			CBgMove bgMove = GetMoveMade( cntr2);
			int nNewRacer = bgMove.GetSource();
			short nNewRacerPos = (short) CBgConsts.GetDistance( nPassChecker, nNewRacer );
			if( nNewRacer != nCheckerExclude )
			{
				// a move from behind nNewPos to beyond it adds a racing piece
				if( nNewRacerPos < nLowestRacing && CBgConsts.GetDistance( nPassChecker, bgMove.GetDest() ) > nLowestRacing )
					++nNumPiecesRacing;
				if( nNewRacerPos < nNewRacingPos )
				{
					Racing.Set( nNewRacer );
					nNewRacingPos = nNewRacerPos;
				}
			}
		}
		return nNumPiecesRacing;
	}

	/**
	 * Looks for the nSpecOcc-th move in the range nCheckStart to nCheckOcc whose source is nMultiSourceBar
	 * @param nMultiSourceBar Bar to look for
	 */ 
	public boolean SourceBarFound( int nMultiSourceBar, short nCheckStart, short nCheckOcc, int nSpecOcc )
	{
		boolean bRet = false;
		int nRetCntr = 0;
		int nSource = 0;

		for( short cntValid = nCheckStart; cntValid < nCheckOcc && !bRet; ++cntValid )
		{
			{
				nSource = GetMoveMade( cntValid).GetSource();
				if( nMultiSourceBar == nSource )
					if( ++nRetCntr == nSpecOcc )
						bRet = true;
			}
		}

		return bRet;
	}
}
