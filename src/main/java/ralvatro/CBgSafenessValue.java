package ralvatro;

import ralsania.CBoolReference;

/*=============================================================================
	NEW CLASS:	CBgSafenessValue
		Calculates the "safeness" value of the open pieces
		of a player in a given board position, based on the
		shots the opposing player has at them.
-------1---------2---------3---------4---------5---------6---------7---------
=============================================================================*/
public class CBgSafenessValue {
	/**
	 * Scale for one bar of distance, so each bar between a piece and the first bar adds 36 to
	 * nSave.
	 */
	private static final int SAFENESS_MULT = 36;
	/**
	 * Added once for each single-die shot that is left open.
	 */
	private static final int NO_ONE_SHOT = 37;
	/**
	 * Added once for each two-dice combination left open; it is twice NO_ONE_SHOT.
	 */
	private static final int NO_TWO_SHOT = 74;
	protected CBoard board;
	protected CBgPieces bgPieces;
	protected int nBar;
	protected CBoolReference brInHome;
		
	//---------------- GET SAFENESS VALUE ----------------
	//	Get the safeness of the pieces displayed on the
	//	board.  This function requires that the correct
	//	information be passed to calculate safeness.
	//------------------------------------------------------
	public static int GetSafenessValue(CBoard board, CBgPieces bgPieces, int nBar, CBoolReference brInHome)
	{
		// Returned only if no evaluator object is available; a real sum starts at zero.
		int nScore = 99999;

		CBgSafenessValue safenessValue = new CBgSafenessValue(board, bgPieces, nBar, brInHome);
		if ( safenessValue != null )
			nScore = safenessValue.GetSafenessValue();
		return(nScore);

	}//end GetSafenessValue

	//------------- CBG SAFENESS VALUE (CTOR) ------------
	//	Constructor
	//------------------------------------------------------
	public CBgSafenessValue(CBoard board, CBgPieces bgPieces, int nBar, CBoolReference brInHome)
	{
		this.board = board;
		this.bgPieces = bgPieces;
		this.nBar = nBar;
		this.brInHome = brInHome;

	}//end CBgSafenessValue
				
	//--------------- GET SAFENESS VALUE -----------------
	//	Using the game board and information in bgPieces and
	//  the starting nBar, get the sum of the "safeness" values
	//	of the current player's open pieces from nBar onward.
	//------------------------------------------------------
	public int GetSafenessValue()
	{
		int nSafeness = 0;
		int nExposedSafeness = 0;
		int nInHomeSafeness = 0;
		// Every bar step in this class is a multiple of nIncrement, so one loop serves either
		// direction of travel.
		short nIncrement = bgPieces.GetIncrement(); // One or Minus One
		int nTempSafeness = 0, nSave = 0;
		int nFirstBar = bgPieces.GetFirstBar();
		// The loops stop on equality, so nLastBar is one step past the last bar; nBar must be able
		// to reach it by stepping nIncrement.
		int nLastBar = bgPieces.GetLastBar() + nIncrement;	// One past the last bar
		CBgPieces bgOpposingPlayerPieces = bgPieces.GetOpposingPlayer();
		int nCaptureBar = bgOpposingPlayerPieces.GetCaptureBar();
		// Set to true by any shot at a distance of six or less, then passed to
		// AdjustSafenessValue.
		CBoolReference brWithinSix = new CBoolReference(false);
				
	 	//-- For each bar from nBar up to the last bar
	 	while ( brWithinSix != null && nBar != nLastBar )
	 	{
			if ( board.OpenPiece(bgPieces, nBar) )
			{
				// Worked example: a piece 2 bars from the first bar gets (2+1)*36 = 108, which is
				// later divided by the number of six-bar spans to the shooter.
				nSave = (CBgConsts.GetDistance(nBar, nFirstBar)+1)*SAFENESS_MULT;
				nTempSafeness = 0;
				// The caller's reference is overwritten for every open piece, so after the loop it
				// holds the value for the last open piece found.
				brInHome.Set(bgPieces.BarInHomeQuadrant(nBar));
				// Reset for each piece so one piece's close shot does not raise another's score.
				brWithinSix.Set(false);
				//-- For each bar from here to the end occupied by the opponent
		 		for ( int i = nBar + nIncrement; i != nLastBar; i += nIncrement )
		 		{
		 			// Only bars the opponent occupies count as shooters.
		 			if ( bgOpposingPlayerPieces.equals(board.GetOccupied(i)) )
		 			{
		 		  		nTempSafeness = GetSafenessValue(nTempSafeness, nSave, nBar, 
		 		  									     i, nIncrement, brWithinSix);
		 			}//end if the color of the pieces match

		 		}//end for each bar from here to the end

				//-- If the opponent has captured pieces, count the shots from the capture bar
			  	if ( board.PiecesCaptured(bgOpposingPlayerPieces) )
			  	{
		 			nTempSafeness = GetSafenessValue(nTempSafeness, nSave, nBar, 
		 											 nCaptureBar, nIncrement, brWithinSix);
		 		}//end if pieces in other bar
			   						
	 			// The 4 is passed as the divisor and multiplier that scale by quadrant.
	 			nSafeness += AdjustSafenessValue(nBar, nTempSafeness, 4, brWithinSix.Get());
			}//end if open piece
						
			//-- Bar for next increment
			nBar+= nIncrement;
		
		}//end while each bar from nBar forward
				
		return(nSafeness);
		
	}//end getSafenessValue

	//---------------- GET SAFENESS VALUE ----------------
	//	Adds the safeness value for the shot between nBar
	//	and nEndBar to nTempSafeness.
	//------------------------------------------------------
	public int GetSafenessValue(int nTempSafeness, int nSave, int nBar, int nEndBar, 
								short nIncrement, CBoolReference brWithinSix)
	{
		int nDistance = CBgConsts.GetDistance(nBar, nEndBar);
		// A shot more than six bars away cannot be hit with one die, so it starts at zero.
		int nOneShots = nDistance > 6 ? 0 : SAFENESS_MULT;
		// Divides by the number of six-bar spans, rounded up. Example: nSave 108 at distance 8
		// gives 108/2 = 54. A distance of 0 would divide by zero.
		int nTwoShots = nSave / (nDistance / 6 + (nDistance % 6 > 0 ? 1 : 0));

		//-- Set the condition of withinSix to either TRUE
		//	 or to what it already was.
		brWithinSix.Set(  nDistance > 6 ? brWithinSix.Get() : true );

		//-- Check the rolls that travel the given distance
		switch ( nDistance )
		{
			case 2:	//-- Block roll of 1
				nOneShots = CheckBarsBlocked(nBar,nEndBar,1,nIncrement,nOneShots);
				break;
				
			case 3:	//-- Block roll of 1-2, 2
				nOneShots = CheckBarsBlocked(nBar,nEndBar,1,nIncrement,
											 CheckDiceRollBlocked(nBar, nEndBar,1,2,nIncrement,
											 					  nOneShots), 2);
				break;
				
			case 4:	//-- Block the two rolls of 1-3, then 2-2, then 3.
				nOneShots = CheckBarsBlocked(nBar,nEndBar,1,nIncrement,
											 CheckBarsBlocked(nBar,nEndBar,2,nIncrement,
											 				  CheckDiceRollBlocked(nBar,nEndBar,1,3,
											 										  	   nIncrement, nOneShots)),3);
		 		break;
				
			case 5:	//-- Block the two rolls of 1-4, then 2-3.
				nOneShots = CheckDiceRollBlocked(nBar,nEndBar,2,3,nIncrement,
												 CheckDiceRollBlocked(nBar,nEndBar,1,4,
											 						  nIncrement, nOneShots));
				break;
				
			case 6:	//-- Block the three rolls of 1-5, then 2-4, then 2-2, 3-3
				nOneShots = CheckBarsBlocked(nBar,nEndBar,2,nIncrement,
											 CheckBarsBlocked(nBar,nEndBar,3,nIncrement,
											 				  CheckDiceRollBlocked(nBar,nEndBar,2,4,
																				   nIncrement,
											 				   CheckDiceRollBlocked(nBar,nEndBar,1,5,
											 										  	    nIncrement,
											 										  	    nOneShots))), 2);
				break;
				
			case 7:	//-- Block the three rolls of 1-6, then 2-5, then 3-4.
				nOneShots = CheckDiceRollBlocked(nBar,nEndBar,3,4,nIncrement,
												 CheckDiceRollBlocked(nBar,nEndBar,2,5,nIncrement,
											 				 		  CheckDiceRollBlocked(nBar,nEndBar,1,6,
											 										  	   			   nIncrement, nOneShots)));
				break;
				
			case 8:	//-- Block the rolls of 2-6, then 3-5, then 4-4, then the 2-2's
				nOneShots = CheckBarsBlocked(nBar,nEndBar,2,nIncrement,
											 CheckBarsBlocked(nBar,nEndBar,4,nIncrement,
												 	 		  CheckDiceRollBlocked(nBar,nEndBar,3,5,nIncrement,
											 							           CheckDiceRollBlocked(nBar,nEndBar,2,6,
											 										  					nIncrement, nOneShots))), 3);
				break;
				
			case 9:	//-- Block the rolls of 3-6, then 4-5, then the 3-3's
				nOneShots = CheckBarsBlocked(nBar,nEndBar,3,nIncrement,
											 CheckDiceRollBlocked(nBar,nEndBar,4,5,nIncrement,
												 	 		      CheckDiceRollBlocked(nBar,nEndBar,3,6,nIncrement, nOneShots)), 2);
				break;
				
			case 10:	//-- Block the two rolls of 4-6, then 5-5.
				nOneShots = CheckBarsBlocked(nBar,nEndBar,5,nIncrement,
											 CheckDiceRollBlocked(nBar,nEndBar,4,6,nIncrement, nOneShots));
				break;
				
			case 11:	//-- Block the one roll of 5-6.
				nOneShots = CheckDiceRollBlocked(nBar,nEndBar,5,6,nIncrement, nOneShots);
				break;
				
			case 12:	//-- Block the 6-6's, then the 3-3's, then the 4-4's
				nOneShots = CheckBarsBlocked(nBar,nEndBar,4,nIncrement,
											 CheckBarsBlocked(nBar,nEndBar,3,nIncrement,
											 				  CheckBarsBlocked(nBar,nEndBar,6,nIncrement,
															       			   nOneShots),3), 2);
				break;
				
			case 15:	//-- give points for blocking the one shot "15" roll
				nOneShots = CheckBarsBlocked(nBar, nEndBar, 5, nIncrement,
				   			 nOneShots, 2);
				break;
				
			case 16:	//-- give points for blocking the one shot "16" roll
				nOneShots = CheckBarsBlocked(nBar, nEndBar, 4, nIncrement,
				   			 nOneShots, 3);
				break;
				
			case 18:	//-- give points for blocking the one shot "18" roll
				nOneShots = CheckBarsBlocked(nBar, nEndBar, 6, nIncrement,
											 nOneShots, 2);
				break;
				
			case 20:	//-- give points for blocking the one shot "20" roll
				nOneShots = CheckBarsBlocked(nBar, nEndBar, 5, nIncrement,
											 nOneShots, 3);
				break;
				
			case 24:	//-- give points for blocking the one shot "24" roll
				nOneShots = CheckBarsBlocked(nBar, nEndBar, 6, nIncrement,
											 nOneShots, 3);
				break;
				
			default:	//-- no results here
				break;
				
		}//end switch for distance
		
		//-- If no shot value was found, leave the total unchanged
		if ( nOneShots == 0 )
			return(nTempSafeness);
				
		//-- Return the Value of Safeness for this roll
		return( nTempSafeness + nTwoShots + nOneShots);
		
	}//end GetSafenessValue
	
	//-------------- CHECK DICE ROLL BLOCKED -------------
	//	If the opponent has no captured pieces to bring in
	//	and the bars nOne and nTwo steps away are not both
	//	blocked, add the two shot value.
	//-----------------------------------------------------
	public int CheckDiceRollBlocked(int nBar, int nEndBar, int nOne, int nTwo,
									short nIncrement, int nOneShots)
	{
		CBgPieces bgOpposingPieces = bgPieces.GetOpposingPlayer();
		
	   	// While the opponent must first bring in captured pieces (as judged for nEndBar), two-dice
	   	// shots are not counted.
	   	if ( !board.PiecesCapturedForBlocks(bgOpposingPieces, nEndBar) &&
	   		 !(board.IsBarBlocked(nBar + nOne*nIncrement, bgOpposingPieces) && 
	   		 board.IsBarBlocked(nBar + nTwo*nIncrement, bgOpposingPieces)) )
	   	{
	   		nOneShots += NO_TWO_SHOT;
	   	}
	   	
	   	return(nOneShots);
	   
	}//end CheckDiceRollBlocked
				
	//----------------- CHECK BARS BLOCKED ---------------
	//	Call the multi bar blocker function, with the
	//	number of steps to check being 1
	//----------------------------------------------------
	private int CheckBarsBlocked(int nBar, int nEndBar, int nSkip,
								 short nIncrement, int nOneShots)
	{
		return( CheckBarsBlocked(nBar, nEndBar, nSkip, nIncrement,
								 nOneShots, 1) );
	
	}//end CheckBarsBlocked
	
	//----------------- CHECK BARS BLOCKED ---------------
	//	If none of the first nMaxTriss bars reached in steps
	//	of nSkip is blocked, add the one shot value.
	//----------------------------------------------------
	public int CheckBarsBlocked(int nBar, int nEndBar, int nSkip,
								short nIncrement, int nOneShots, int nMaxTriss)
	{
		boolean blBarBlocked = false;
		CBgPieces bgOpposingPieces = bgPieces.GetOpposingPlayer();
		
	   	if ( board.PiecesCapturedForBlocks(bgOpposingPieces, nEndBar) )
	   	{
	   		// With captured pieces, the entry bar for a die of nSkip must be open. A third step
	   		// (nMaxTriss 3) is always treated as blocked.
	   		if (board.IsBarBlocked(board.GetDestBar(bgOpposingPieces,bgOpposingPieces.GetCaptureBar(),nSkip),
	   							   bgOpposingPieces) || nMaxTriss == 3)
	   			blBarBlocked = true;
	   	}//end if pieces captured
	   	
	   	// Checks each of the nMaxTriss intermediate landings; stops at the first blocked one.
	   	for (short nTriss = 1; nTriss <= nMaxTriss && !blBarBlocked; nTriss++)
	   	{
	   		blBarBlocked = board.IsBarBlocked(nBar + nTriss*nSkip*nIncrement, bgOpposingPieces);
	   	}
	   		 
	   	if ( !blBarBlocked )
	   		nOneShots += NO_ONE_SHOT;
	   	
	   	return(nOneShots);
	   
	}//end checkBarsBlocked

	//-------------- ADJUST SAFENESS VALUE ---------------
	//	Unless the player is racing to win, scale the
	//	safeness value according to the quadrant the bar
	//	is in.
	//-----------------------------------------------------
	public int AdjustSafenessValue(int nBar, int nTempSafeness, int nSafenessDivisor1,
								   boolean blWithinSix)
	{
		// While racing to win, the raw value is returned unscaled.
		if ( !board.RacingToWin(bgPieces) )
		{
			short nIncr = bgPieces.GetIncrement();		
			
			//-- If this piece is already in home quadrant, raise
			//-- the safeness value
			if ( bgPieces.BarInHomeQuadrant(nBar) )
			{
				// A piece in the home quadrant that no shot reaches still gets a fixed 23, but
				// only while some pieces are still outside home.
				if ( nTempSafeness == 0 )
				{
					//-- Give a fixed value while not all pieces are home
					if ( !board.AllInHomeQuadrant(bgPieces) )
						nTempSafeness = 23;
				}
				else if ( nTempSafeness > 0 )
				{
					nTempSafeness *= nSafenessDivisor1;
				}
			}
			else if ( blWithinSix && bgPieces.BarInThirdQuadrant(nBar) ) 
			{
				// nSafenessDivisor1/2 is integer division; with 4 it multiplies by 2.
				nTempSafeness *= nSafenessDivisor1/2;
			}
			else if ( bgPieces.GetOpposingPlayer().BarInThirdQuadrant(nBar) )
			{
				//-- If the piece is not racing and pieces are within
				//-- five bars behind it, halve the safeness
				if ( !board.IsPieceRacing(bgPieces,nBar) && 
				 	 board.SeeIfWithin5(bgPieces,nBar-6*nIncr, nBar,nIncr) )
				{
					nTempSafeness /= 2;
				}
			}
			//-- If the piece is in the opponent's home quadrant
			else if ( bgPieces.GetOpposingPlayer().BarInHomeQuadrant(nBar) )
			{
				// Integer division; values below the divisor become 0.
				nTempSafeness /= nSafenessDivisor1;

				//-- Halve it again if pieces are within the next
				//-- bars ahead as well
				if ( board.SeeIfWithin5(bgPieces,nBar+nIncr,nBar+6*nIncr+nIncr, nIncr) )
					nTempSafeness /= 2;
			}
		}//end if not racing to win

		return( nTempSafeness );
		
	}//end AdjustSafenessValue
	
}//end class CBgSafenessValue
