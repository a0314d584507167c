/*
 * Computes a float score for one side's position. It starts from the pieces on the run of bars
 * blocked for the opponent that ends at the side's last bar. When every piece is home that count
 * is halved; otherwise each own bar from the seventh on adds a score from one of two helpers,
 * chosen by whether CBoard reports the piece as racing.
 */
package ralvatro;

public class CBgNumAboveAvg 
{
  private CBoard board = null;
  private CBgPieces bgPieces = null;
  
  public static float GetNumAboveAvg(CBoard board, CBgPieces bgPieces)
  {
    float fRetVal = 99999; // larger than any amount of checkers possible
    CBgNumAboveAvg bgNumAboveAvg = new CBgNumAboveAvg(board, bgPieces);
    
    if (bgNumAboveAvg != null)
      fRetVal = bgNumAboveAvg.GetNumAboveAvg();

    return fRetVal;
  }

  public CBgNumAboveAvg(CBoard board, CBgPieces bgPieces)
  {
    this.board = board;
    this.bgPieces = bgPieces;
  }
  
  public float GetNumAboveAvg()
  {
    // starts with the opposing pieces blocking the bars before the end,
    // halved when all pieces are home, otherwise adds a score for each
    // occupied bar past the first quadrant
    short sIncrement = bgPieces.GetIncrement();
    // 24 for light, -1 for dark.
    int iEnd = bgPieces.GetLastBar() + sIncrement; //bar after last
    float fNumAbove = NumOccupiedButNotUntilHome(iEnd, sIncrement);
    int iNumPieces;
    int iStart;
    int iStartCheck = 3;
    
    if (board.AllInHomeQuadrant(bgPieces))
    {
      fNumAbove /= 2;
    }
    else
    {
      // Skips the first six bars: 6 for light, 17 for dark.
      iStart = bgPieces.GetFirstBar() + (sIncrement * 6);
  
      for (int iLoop=iStart; iLoop != iEnd; iLoop += sIncrement)
      {
        if (bgPieces.equals(board.GetOccupied(iLoop)))
        {
          iNumPieces = board.GetNumPieces(iLoop);
          if (board.IsPieceRacing(bgPieces, iLoop))
            fNumAbove += IncNumAboveAvg(iLoop, iEnd, sIncrement, iNumPieces);
          else
	          if (iNumPieces > iStartCheck)
	            fNumAbove += GetNumAboveAvg(iLoop, iEnd, sIncrement, iNumPieces - iStartCheck);
        }
      }  
    }
      
    return fNumAbove;
  }
  
  /**
   * First match wins: 0.5 per piece in the opponent's home quadrant, 1 in its third, 2(n-1) in the
   * own third, then 3|n-3| or 4n at home by OccupiedButNotUntilHome, else 0; e.g. 5 at home with
   * the test true give 6.
   */
  private float IncNumAboveAvg(int iLoop, int iEnd, short sIncrement, int iNumPieces)
  {
    CBgPieces opposingPlayer = bgPieces.GetOpposingPlayer();
    float fRetVal = 0;
    
    if (opposingPlayer.BarInHomeQuadrant(iLoop))
      fRetVal = (float).5 * iNumPieces;
    else
    if (opposingPlayer.BarInThirdQuadrant(iLoop))
      fRetVal = iNumPieces;
    else
    if (iNumPieces > 1 && bgPieces.BarInThirdQuadrant(iLoop))
      fRetVal = 2 * (iNumPieces - 1);
    else
    if (iNumPieces != 3 && bgPieces.BarInHomeQuadrant(iLoop) && OccupiedButNotUntilHome(iLoop, iEnd, sIncrement))
      fRetVal = 3 * Math.abs(iNumPieces - 3);
    else
    if (bgPieces.BarInHomeQuadrant(iLoop) && !OccupiedButNotUntilHome(iLoop, iEnd, sIncrement))
      fRetVal = 4 * iNumPieces;
    
    return fRetVal;
  } 
  
  /**
   * Walks back from the bar before iCheck, stopping at the first bar not blocked for the opponent.
   */
  private int NumOccupiedButNotUntilHome(int iCheck, short sIncrement)
  {
    int iNumAbove = 0,
        iBar;
    CBgPieces opposingPlayer = bgPieces.GetOpposingPlayer();

    for (iBar=iCheck - sIncrement; board.IsBarBlocked(iBar, opposingPlayer); iBar -= sIncrement)
      iNumAbove += board.GetNumPieces(iBar);
    return iNumAbove;
  }
  
  private float GetNumAboveAvg(int iLoop, int iEnd, short sIncrement, int iCheck)
  {
    // halved in the home quadrant when the bar is occupied but not until home,
    // doubled outside the home quadrant otherwise
    float fRetVal = iCheck;
 
    // E.g. 2 extra pieces score 1 at home with the test true, 4 outside home with it false, else
    // 2.
    if (OccupiedButNotUntilHome(iLoop, iEnd, sIncrement))
    {
      if (bgPieces.BarInHomeQuadrant(iLoop))
        fRetVal /= 2;
    }
    else
    if (!bgPieces.BarInHomeQuadrant(iLoop))
      fRetVal *= 2;

    return fRetVal;
  }

  /**
   * With pieces captured only the bar itself counts. Otherwise true needs the bar blocked, a later
   * bar before iEnd unblocked, and SeeIfWithin5; from the last bar the loop never runs, so the
   * result is false.
   */
  private boolean OccupiedButNotUntilHome(int iCheck, int iEnd,
                                          short sIncrement)
  {
    CBgPieces opposingPlayer = bgPieces.GetOpposingPlayer();
    boolean bRetVal = board.IsBarBlocked(iCheck, opposingPlayer);
    int iOrigCheck = iCheck;
    
    if (!bRetVal || board.PiecesCaptured(bgPieces))
      return bRetVal;
    else
    {
	    for (iCheck += sIncrement; bRetVal && iCheck != iEnd;)
	    {
        bRetVal = board.IsBarBlocked(iCheck, opposingPlayer);
	   	  iCheck += sIncrement;
	    }
	    bRetVal = !bRetVal;
	    if (bRetVal)
	      bRetVal = SeeIfWithin5(iOrigCheck, sIncrement);
	    
	    return bRetVal;
    }
  }
  
  /**
   * The span six bars behind is checked first; the span up to seven bars ahead only if that fails.
   */
  private boolean SeeIfWithin5(int iOrigCheck, short sIncrement)
  {
    boolean bRetVal = board.SeeIfWithin5(bgPieces, iOrigCheck - (sIncrement * 6),
                                         iOrigCheck, sIncrement);
    if (!bRetVal)
      bRetVal = board.SeeIfWithin5(bgPieces, iOrigCheck + sIncrement, 
                                   iOrigCheck + (sIncrement * 7), sIncrement);

    return bRetVal;
  }
  
}
