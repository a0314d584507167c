package ralvatro;

import ralsania.CBoolReference;
import ralsania.CShortReference;

/*=============================================================================
	NEW CLASS:	CBgStrategy
		Class that does the blocking and hitting strategy
		used to choose between candidate moves.
-------1---------2---------3---------4---------5---------6---------7---------
=============================================================================*/
public class CBgStrategy extends CBgSafe
{

	public CBgStrategy(CBoard currentBoard, CBgPieces newPieces, CMovesPerTurn movesPerTurn, 
					   CPlayerMove playerMove, CDice playerDice, CExperienceLevel experienceLevel)
	{
		super(currentBoard, newPieces, movesPerTurn, 
			  playerMove, playerDice, experienceLevel);

	}//end CBgStrategy
	
	protected int GetMoveRule()
	{
		return(CAdviceExplain.BEST_MOVE);
		
	}//end GetMoveRule
	
	//------------- EXPERT MOVE STUFF RETURN ------------
	//	By default no expert move is made here, so
	//	always return false.
	//---------------------------------------------------
	protected boolean ExpertMoveStuffReturn(short racingValue)
	{
		return(false);
		
	}//end ExpertMoveStuffReturn

	//------------------ GET FIRST BAR ------------------
	//	Find the bar to start evaluating from.  If the opponent
	//	has pieces captured, start at the home quadrant; with
	//	only one piece captured, start 12 bars before it.
	//-------------------------------------------------------
	protected int GetFirstBar(CBoard board, CBgPieces bgPieces)
	{
		int nNumPieces;
		int nFirstBar = super.GetFirstBar(board, bgPieces);
		
		nNumPieces = board.GetNumPieces(bgPieces.GetOpposingPlayer().GetCaptureBar());
		if ( nNumPieces > 0 )
		{
			nFirstBar = bgPieces.GetHomeStart();
			if ( nNumPieces == 1 )
				nFirstBar -= (12*bgPieces.GetIncrement());

		}//end if pieces captured
		return(nFirstBar);
		
	}//end GetFirstBar
	
	//--------- GET SAFENESS STRATEGY VALUE -----------
	//	Variation of the regular safeness value assignment,
	//	this time the calculation is used for strategy
	//	purposes.
	//-------------------------------------------------------
	protected int GetSafenessStrategyValue(CBoard currentBoard, CBgPieces bgPieces, int nOldSafeness,
							 			   short nBlockedHome, boolean blCageOcc, short nTrapped)
	{
		CBgPieces bgPiecesNot = bgPieces.GetOpposingPlayer();
		
		//-- Unless the cage is occupied, adjust the safeness value by the blocks and the trap
		if ( !blCageOcc )
			nOldSafeness = AdjustSafenessValue(currentBoard, bgPiecesNot, nOldSafeness,
										   	   nBlockedHome, nTrapped);

		//-- If the safeness is > 0, then adjust it by position and return it		
		if ( nOldSafeness > 0 )
			nOldSafeness = AdjustSafenessValue(currentBoard, bgPiecesNot, nOldSafeness);

		return( nOldSafeness );

	}//end GetSafenessStrategyValue
	
	//-------------- ADJUST SAFENESS VALUE ---------------
	//	Adjust the value of the safeness based on the blocks
	//	in home, the trap and the number of pieces captured.
	//-----------------------------------------------------
	private int AdjustSafenessValue(CBoard currentBoard, CBgPieces bgPieces, int nOldSafeness,
									short nBlockedHome, short nTrapped)
	{
		int nPiecesCaptured = currentBoard.GetNumPieces(bgPieces.GetCaptureBar());
		
		//-- If a capture bar is involved use a fixed negative value
		if ( nPiecesCaptured > 0 && nBlockedHome == 6 )
		{
			nOldSafeness = -25;
		}
		else if ( nPiecesCaptured > 0 && nBlockedHome == 5 )
		{
			nOldSafeness = -13;
			if ( nTrapped >= 4 )
				nOldSafeness -= (nTrapped-3);
		}
		else if ( nPiecesCaptured > 0 && nTrapped == 6 )
		{
			nOldSafeness = -13;
		}
		else if ( nPiecesCaptured > 0 && nBlockedHome == 4 && nTrapped == 5 )
		{
			nOldSafeness = -12;
		}
		else if ( nPiecesCaptured > 0 && nTrapped == 5 )
		{
			nOldSafeness = -11;
		}
		else if ( nPiecesCaptured == 0 && nTrapped == 6 )
		{
			nOldSafeness = -10;
		}
		else if ( nOldSafeness == 0 && currentBoard.AllInHomeQuadrant(bgPieces.GetOpposingPlayer()) )
		{
			nOldSafeness = -6;
		}
		else if ( nTrapped == 5 && nOldSafeness == 0 )
		{
			nOldSafeness = -5;
		}
		else if ( nPiecesCaptured > 0 && nBlockedHome == 4 )
		{
			// This yields -1 for a trap of 4 and 0 otherwise.
			nOldSafeness = -(nTrapped == 4 ? 1 : 0);
		}
		else if ( nTrapped == 5 && nOldSafeness > 0 )
		{				
			nOldSafeness /= 4;
		}
		else if ( nTrapped == 4 ) 
		{
			nOldSafeness /= 2;
		}
		else 
		{
			//-- Reduce the safeness value as you have more pieces captured...
			nOldSafeness -= ( nPiecesCaptured*nOldSafeness/6 );
		}

		//-- If the captures are greater than 1, then lessen the safeness more, as more 
		//-- pieces are captured
		if ( nPiecesCaptured > 1 )
		{
			// Applied after every branch, fixed penalties included; 3 captured takes away 2 more.
			nOldSafeness -= (nPiecesCaptured - 1);

		} //if pieces captured greater than one
		
		return( nOldSafeness );
		
	}//end AdjustSafenessValue

	//-------------- ADJUST SAFENESS VALUE ---------------
	//	Adjust the safeness value based on the blocked bars
	//	and the open pieces in the home quadrant.
	//-----------------------------------------------------
	private int AdjustSafenessValue(CBoard currentBoard, CBgPieces bgPieces, int nOldSafeness)
	{
		CShortReference	brBlots = new CShortReference();
		CShortReference	brEven12Quad = new CShortReference();
 		
		if ( brBlots != null && brEven12Quad != null )
 		{
			short nNumInOpp12Quadrant = currentBoard.NumOpenInHomeQuad(bgPieces);
			GetBlockedBars(currentBoard, bgPieces, brBlots, brEven12Quad);
			
			//-- If there are five or more blocks, multiply the safeness
			if ( brBlots.Get() >= 5 )
				nOldSafeness *= (brBlots.Get()-4)*2;
				
			//-- If there is only one open piece in home, reduce safeness by a third
			if ( nNumInOpp12Quadrant == 1 )
				nOldSafeness -= (nOldSafeness/3);

			//-- Divide the safeness by the number of open pieces in home
			else if ( nNumInOpp12Quadrant > 1 )
				nOldSafeness /= nNumInOpp12Quadrant;
				
		}//end if references successfully created
		
		return(nOldSafeness);
		
	}//end AdjustSafenessValue
	
	//--------------- DOES EXPERT STRATEGY ---------------
	//	Returns true if a move was made using one of the
	//	expert strategies.
	//----------------------------------------------------
	protected boolean DoExpertStrategy(CBoard currentBoard, CPlayerMove bestPlayerMove,
											  CPlayerMove candidatePlayerMove)
	{
		// The first-half capture test is tried first. The other three tests are used only if it
		// returns false, and are tried in order.
		if( (	CapturesIn1stHalf(currentBoard, bestPlayerMove, candidatePlayerMove) ||							
				( !CaptureWhenBehind(bestPlayerMove, candidatePlayerMove) &&
				  CheckCapturesSafetyBehindness(candidatePlayerMove, bestPlayerMove) &&
				  CheckBlocksAndSafeness(currentBoard, candidatePlayerMove, bestPlayerMove, true) )
		  ))
		{
			return(true);
		
		}//end if some expert strategy is succesfully applied
		
		return(false);
		
	}//end DoExpertStrategy

	//---------------- CAPTURES IN FIRST HALF --------------
	//	Decide whether to make the move based on the captures
	//	of both moves, their safeness, and whether the
	//	captures are in the first half of the board.
	//------------------------------------------------------------
	protected boolean CapturesIn1stHalf(CBoard currentBoard, CPlayerMove bestPlayerMove,
											   		  CPlayerMove candidatePlayerMove)
	{

		boolean 	blMakeMove = false;
		boolean		blKeepBehind = bestPlayerMove.GetKeepBehind();
		short		nMovesCaptured = bestPlayerMove.GetMovesCaptured();
		short		nNotMovesCaptured = candidatePlayerMove.GetMovesCaptured();
				
		//----- Get on with the decision making
		blMakeMove =  nMovesCaptured > 0 || nNotMovesCaptured == 0 || !blKeepBehind;

		if ( blMakeMove )
		{
			//-- If this move captures and the candidate doesn't while keeping behind
			//-- or racing behind, make it; otherwise check the safeness
			blMakeMove = nMovesCaptured > 0 && nNotMovesCaptured == 0 && 
						 (candidatePlayerMove.GetKeepBehind() || candidatePlayerMove.RacingToWinAndBehind()) ? true :
						 CheckSafeness(currentBoard, bestPlayerMove, candidatePlayerMove,
						 				      nNotMovesCaptured, nMovesCaptured, blKeepBehind);
			
			if ( !blMakeMove && (nMovesCaptured > 0 || 
								 currentBoard.PiecesCaptured(bgPieces.GetOpposingPlayer())) )
			{
				//-- If the captures are in the first half, or the safeness is max
				//-- or the player is really behind
				if ( ( CapturesIn1stHalf(bestPlayerMove) || bestPlayerMove.SafenessMaxOrReallyBehind()) )
				{
					//-- If captures can be made in first half and it looks pretty safe and 
					//-- is really behind, then make this move
					blMakeMove = nMovesCaptured > nNotMovesCaptured && 
								 (nNotMovesCaptured == 0 || bestPlayerMove.IsSafeEnough()) && 
								 currentBoard.PieceWithinSix(bgPieces) && 
								 bestPlayerMove.SafenessMaxOrReallyBehind() || 

					//-- Or check the blocks and safeness
					CheckBlocksAndSafeness(currentBoard, candidatePlayerMove, 
								   		   bestPlayerMove, false);
		
				}//-- if in first half or safeness max
			 		  
			}// if captures made or opponent has pieces captured
			
		}//end if going on based on initial criteria
	
		return( blMakeMove );
		
	}//end CapturesIn1StHalf
	
	//---------------- CHECK SAFENESS ----------------
	//	Based on a number of criteria, return wether to
	//	check safeness or not.
	//--------------------------------------------------
	protected boolean CheckSafeness(CBoard currentBoard, CPlayerMove bestPlayerMove,
		 							CPlayerMove candidatePlayerMove,
		 							short nNotMovesCaptured, short nMovesCaptured, boolean blKeepBehind)
	{
		// A reference is used because CheckBehindness may set it as a side effect of the
		// condition.
		CBoolReference brCheckSafeness = new CBoolReference(false);
		
		//-- If the candidate isn't safe enough and has a better safeness strategy
		//-- than the blocks of the best move
		if ( brCheckSafeness != null && 
			 !candidatePlayerMove.IsSafeEnough() && 
			 bestPlayerMove.GetSafenessBlocks() < candidatePlayerMove.GetSafenessStrategy() &&
			 (nNotMovesCaptured != nMovesCaptured || 
			  				  CBgCheckBehindness.CheckBehindness(currentBoard, bgPieces, candidatePlayerMove, 
																 bestPlayerMove, brCheckSafeness)) )
		{

			// if you are making captures, then check the safeness
			if ( nMovesCaptured > 0 )
			{
				brCheckSafeness.Set( true );
			}
			else 
			{			
				//-- Check the safeness if the candidate doesn't capture more or
				//-- the player isn't really behind
				if( nNotMovesCaptured <= nMovesCaptured || !bestPlayerMove.IsReallyReallyBehind() )
				{				
					if ( !CaptureWhenBehind(bestPlayerMove, candidatePlayerMove) )
					{
						//-- Only if the player isn't behind
						if ( bestPlayerMove.GetNumBehind() <= 0 )
						{
							brCheckSafeness.Set( true ); 
						}//end if no one is behind
					}//end if not caused by being behind already and capturing
				}//end if not really behind and candidate not capturing more than you
			}//end if not making captures
		}//end if the safeness and blocks judge it worth it
		
		if ( brCheckSafeness != null )
			return( brCheckSafeness.Get() );

		return( false );

	}//end CheckSafeness
	
	//-------------- CAPTURE WHEN BEHIND ---------------
	//	Return True based on captures, and keepbehind,
	//	and the players behindness
	//--------------------------------------------------
	protected static boolean CaptureWhenBehind(CPlayerMove bestPlayerMove, 
									   		   CPlayerMove candidatePlayerMove)
	{
		if ( ( bestPlayerMove.GetKeepBehind() || candidatePlayerMove.GetKeepBehind() || 
		 	   bestPlayerMove.RacingToWinAndBehind()) && 
		 	   candidatePlayerMove.GetMovesCaptured() > bestPlayerMove.GetMovesCaptured() )
		{
			return(true);
		}
		
		return( false );
		
	}//end CaptureWhenBehind

	//---------------- CAPTURES IN FIRST HALF --------------
	//	Returns true if the move makes captures and all of
	//	them are in the first half of the board.
	//------------------------------------------------------------
	protected boolean CapturesIn1stHalf(CPlayerMove playerMove)
	{
		boolean blValue = playerMove.GetMovesCaptured() > 0;
		// Light takes bars 0-11 and dark bars 12-23.
		int nBottom = bgPieces.IsLight() ? 0 : 12;
		int nTop = bgPieces.IsLight() ? 11 : 23;
						
		// Loop checking to make sure that each move is in the first half of the board.
		for ( short i = 0; i < playerMove.GetMovesCaptured() && blValue; i++ )
		{
			// Stops at the first capture outside the half; zero captures gives false.
			blValue = playerMove.GetCaptureBar(i) >= nBottom && playerMove.GetCaptureBar(i) <= nTop;
		}
		
		return( blValue );
		
	}//end CapturesIn1stHalf
	
	protected static boolean CheckCapturesSafetyBehindness(CPlayerMove candidatePlayerMove, 
										   				   CPlayerMove bestPlayerMove)
	{
		short nComputerCaptured = candidatePlayerMove.GetMovesCaptured();
		
		// Rejected only when the counts differ, the candidate captures nothing, and either the
		// candidate is really behind or the best move is safe enough.
		if ( nComputerCaptured != bestPlayerMove.GetMovesCaptured() && nComputerCaptured <= 0 &&
			 ( candidatePlayerMove.IsReallyReallyBehind() || bestPlayerMove.IsSafeEnough()) )
			return( false );

		return( true );
	}
	
	//------------------ CHECK RACING STRATEGY ---------------
	//	Returns true if the move is the better racing move.
	//--------------------------------------------------------
	protected boolean CheckRacingStrategy(CBoard currentBoard, CPlayerMove playerMove,
										  CPlayerMove candidatePlayerMove)
	{
		boolean	blRacingStrategy = false;
 		short	nHomeRacing = playerMove.GetRacingHome();
		short	nNotHomeRacing =  candidatePlayerMove.GetRacingHome();
		short	nRacingValue = playerMove.GetRacingValue();
		short	nNotRacingValue = candidatePlayerMove.GetRacingValue();
		
		//-- If more pieces get into the home quadrant with this move and it
		//-- has a racing value, go for it
		if (  playerMove.GetPiecesInHome() > candidatePlayerMove.GetPiecesInHome() &&
			  nRacingValue >= 0 )
			blRacingStrategy = true;
		
		//-- Otherwise compare the racing values
		else if ( playerMove.GetPiecesInHome() == candidatePlayerMove.GetPiecesInHome() )
		{
			if ( nRacingValue >= 0 && nNotRacingValue >= 0 )
			{
				//-- If no pieces are in the first half, prefer the lower racing value
				if ( !currentBoard.PiecesIn1stHalf(bgPieces, false) )
				{
					// Lower racing value wins; a tie goes to the lower home racing value.
					if ( nRacingValue < nNotRacingValue ||
						 (nRacingValue == nNotRacingValue && nHomeRacing < nNotHomeRacing) )
					{
						blRacingStrategy = true;
					}
				}
				else
				{
					//-- Otherwise prefer the lower home racing value
					if ( nRacingValue <= nNotRacingValue )
					{
						// Lower home racing value wins, with the overall racing value breaking a
						// tie.
						if ( nHomeRacing < nNotHomeRacing || 
							 (nHomeRacing == nNotHomeRacing && nRacingValue < nNotRacingValue) )
							blRacingStrategy = true;
					}
				}
			}
			else
			{
				//-- If only this move has a racing value and it is really ahead
				if ( nRacingValue >= 0 && playerMove.GetReallyAhead() )
				{
					// The really-ahead move wins unless the other move captures and leaves nothing
					// exposed.
					blRacingStrategy = candidatePlayerMove.GetMovesCaptured() == 0 ||
									   candidatePlayerMove.GetSafeness() > 0;
				}
				//-- If only the candidate has a racing value and it is really ahead
				else if ( nNotRacingValue >= 0 && candidatePlayerMove.GetReallyAhead() )
				{
					blRacingStrategy = playerMove.GetMovesCaptured() > 0 && playerMove.GetSafeness() == 0;
				}
			}
		}

		return( blRacingStrategy );
		
	}//end checkRacingStrategy

}//end class CBgStrategy
