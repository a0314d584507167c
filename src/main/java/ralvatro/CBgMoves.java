/*
 * Chooses the moves to play for one dice roll and records them as advice. The static entry builds
 * a move finder for the experience level, and the constructor prepares a working copy of the moves
 * (mptNew) and a scratch board (boardNew). The search first enters captured pieces, then finds the
 * remaining moves by a doubles or a singles path, playing each on boardNew with a MUST_MOVE or
 * FIRST_MOVE rule. The result is then copied from pm and mptNew into mpt.
 */
package ralvatro;

import ralsania.CBoolReference;
import ralsania.CIntReference;
import ralsania.CShortReference;

public class CBgMoves 
{
	// holds a board and plays new moves on it

  protected CBoard board				= null;			// board the moves are looked for on
  protected CBoard boardNew			= null;			// board with new computer moves done on it
  protected CBgPieces bgPieces  = null;     // CBgPieces used for the current advice
  protected CPlayerMove pm 		  = null;			// pm BG moves will modify
  protected CMovesPerTurn mpt   = null;     // mpt BG moves will modify  
  protected CMovesPerTurn mptNew= null;     // mptNew BG moves will modify
  protected boolean bDoubles		=	false;
  /**
   * True only when mpt.Initialize succeeded and boardNew and mptNew report initialized; when false
   * the other fields stay null, so callers check Initialized() first.
   */
  protected boolean bInitialized=	false;
  /**
   * Moves still to play, starting at 4 for doubles or 2 otherwise; boardNew and every DoAMove get
   * this same reference, so its value can differ after a search.
   */
  protected CShortReference sr = null;
 		
  /**
   * Novice uses this class, intermediate CBgSafe and expert CBgStrategy; a level matching none
   * leaves bgMoves null and gives false.
   */
  public static boolean AtLeastOneMoveWithRoll(CBoard board, CBgPieces pieces,
                                               CMovesPerTurn mpt,
                                               CPlayerMove pm, CDice d, 
                                               CExperienceLevel l)
  {
    CBgMoves bgMoves = null;
    
    if (l.IsNovice())
      bgMoves = new CBgMoves(board, pieces, mpt, pm, d, l);
    else
    if (l.IsIntermediate())
      bgMoves = new CBgSafe(board, pieces, mpt, pm, d, l);
    else
    if (l.IsExpert())
      bgMoves = new CBgStrategy(board, pieces, mpt, pm, d, l);
    
    if (bgMoves != null && bgMoves.Initialized() && bgMoves.AtLeastOneMoveWithRoll())
      return true;
    else
      return false;
  }
   
  /**
   * Nothing is set unless mpt.Initialize returns true. sr and mptNew are built before boardNew
   * because boardNew is created with both. The search changes mptNew, and mpt is written only in
   * SetAdviceAndMoves.
   */
  public CBgMoves(CBoard board, CBgPieces pieces,  
                  CMovesPerTurn mpt, CPlayerMove pm, CDice d, 
                  CExperienceLevel level)
  {
    if (mpt.Initialize(d, level))
    {
      this.board = board;
      this.bDoubles = d.IsDoubles();
      this.sr = new CShortReference(bDoubles ? (short)4 : (short)2);
      this.mptNew = new CMovesPerTurn(mpt);
      this.bgPieces = pieces;
      this.boardNew = new CBoard(board, this.bgPieces, mptNew, pm, sr);    
      this.mpt = mpt;
      this.pm = pm;	
        
      bInitialized = (boardNew != null && boardNew.Initialized() && sr != null && mptNew != null && mptNew.Initialized());
    }
  }
  
  public boolean Initialized(){return bInitialized;}
  
  private boolean AtLeastOneMoveWithRoll()
  {
    if (board.AtLeastOneMove(bgPieces) && SetHowManyMoves())
      return true;
    else
      return false;	
  }
    
  private boolean SetHowManyMoves()
  {
    // finds the computer moves and sets mpt from them
     
    boolean bRetVal = false;
    if (FindFirstMoves())
    {
      bRetVal = true;
      // The first-move search changed boardNew; resetting it to board lets the strategy step start
      // from the position before the roll.
      boardNew.Set(board);
      // Strategy moves are searched only when some moves made were not must moves.
      if (pm.GetMustMoves() != pm.GetMovesMade())
        FindStrategyMoves();	
      SetAdviceAndMoves();
    }	

    return bRetVal;
  }

  /**
   * sr is read before the search because the search can change it, and the moves-made count is
   * capped at that start value, e.g. 2 for a non-double roll; zero moves made means nothing to
   * play.
   */
  private boolean FindFirstMoves()
  {  	 	
    short sSrGet = sr.Get();
    pm.Initialize();
  
    HandleFindingMoves();

    if (mptNew.GetMovesMade() > sSrGet)
      mptNew.SetMovesMade(sSrGet);
    if (mptNew.GetMovesMade() <= 0)
      return false;
    else
      return true;
  }

  /**
   * Captured pieces are entered first; boardNew then decides from the moves left whether the rest
   * of the search runs.
   */
  private void HandleFindingMoves()
  {	
  	if (bDoubles)
  		FindDoublesCaptureMoves();
  	else
  		FindSinglesCaptureMoves();

    if (boardNew.ShouldDoRestOfMoves(bgPieces, sr.Get()))
    {
      if (bDoubles)
        FindRestOfFirstDoublesMoves();
      else
        FindRestOfFirstSinglesMoves();
    }
  }
  
  private static void CopyMoves(CMovesPerTurn mptTo, CMovesPerTurn mptFrom,
                                CPlayerMove pmTo, CPlayerMove pmFrom)
  {
    CopyMoves(mptTo, mptFrom, pmTo, pmFrom, 0);
  }
  
  /**
   * The count comes from pmFrom before anything is copied. A nonzero rule first sets both
   * remaining counts to their moves made and calls CopyRules before Set overwrites mptTo.
   * Afterwards each of the first sGet moves still coded 0 gets the rule: with MUST_MOVE, codes 0
   * and FIRST_MOVE become MUST_MOVE and FIRST_MOVE.
   */
  private static void CopyMoves(CMovesPerTurn mptTo, CMovesPerTurn mptFrom,
                                CPlayerMove pmTo, CPlayerMove pmFrom, int rule)
  {
    short sGet = pmFrom.GetMovesMade();
      
    if (rule != 0)
    {
      mptTo.SetMovesRemaining(mptTo.GetMovesMade());
      mptFrom.SetMovesRemaining(mptFrom.GetMovesMade());
      mptFrom.CopyRules(mptTo);
    } // if (rule != 0)

      mptTo.Set(mptFrom);
      pmTo.Set(pmFrom);
    
      for (short s=0; s<sGet; s++)
        if (mptTo.GetRuleCode(s) == 0)	
          mptTo.SetPieceOfAdvice(rule, s);	
  }
  
  /**
   * Restores a scratch search state from a source, copying the moves with rule 0. With
   * bResetVisitBar false, iBarUsed keeps the caller's value, which FindDoublesMoves needs so that
   * its starting bar can advance between tries.
   */
  public static void ResetStuff(CBoard boardTo, CBoard boardFrom,
                          CBgPieces bgPieces,
                          CMovesPerTurn newMptTo, CMovesPerTurn newMptFrom,
                          CPlayerMove pmTo, CPlayerMove pmFrom,
                          CShortReference srTo, short sSrFrom, 
                          CShortReference srMovesUsed, short sSrMovesUsedFrom,
                          CIntReference iBarUsed, boolean bResetVisitBar)
  {
    boardTo.Set(boardFrom); 
    CopyMoves(newMptTo, newMptFrom, pmTo, pmFrom);
    srTo.Set(sSrFrom);
    srMovesUsed.Set(sSrMovesUsedFrom);
  
    if (bResetVisitBar)
      iBarUsed.Set(bgPieces.GetFirstBar());
  }
     
  /**
   * All doubles dice match, so the entry bar is computed once from die 1. The loop body is empty:
   * each pass of the condition enters one piece as a must move, and the && order makes DoAMove run
   * only while pieces are captured and moves remain.
   */
  private void FindDoublesCaptureMoves()
  {
    int iCapture = bgPieces.GetCaptureBar();
    int iDestination = boardNew.GetDestBar(bgPieces, iCapture, mptNew.GetDieValue1());
    
    while (boardNew.PiecesCaptured(bgPieces) && sr.Get() > 0 && boardNew.DoAMove(mptNew, pm, sr, iCapture, iDestination, true, CAdviceExplain.MUST_MOVE));
  }
  
  /**
   * Tries one full sequence on a scratch copy of boardNew, starting from the first bar with the
   * current moves left. If the sequence is not forced and one move is left, that move becomes a
   * first move; otherwise the recursive search sorts the moves.
   */
  private void FindRestOfFirstDoublesMoves()
  {
    CBoard newBoard = new CBoard(false);
    CMovesPerTurn newMpt = new CMovesPerTurn();
    CPlayerMove newPm = new CPlayerMove();
    CShortReference newSrLeft = new CShortReference(); 
    CShortReference newSrMovesUsed = new CShortReference();
    CIntReference iBarUsed = new CIntReference();

    if (newBoard != null && newMpt != null && newPm != null && newSrLeft != null 
        && newSrMovesUsed != null && iBarUsed != null)
    { 
      ResetStuff(newBoard, boardNew, bgPieces, newMpt, mptNew, newPm, pm, newSrLeft, sr.Get(),
                 newSrMovesUsed, (short)0, iBarUsed, true);
      newBoard.FindAMove(bgPieces, newMpt, newPm, newSrLeft, newSrMovesUsed, iBarUsed);
      
      // Fewer moves used than dice left, or a forced position, makes every found move a must move
      // (MUST_MOVE).
      if (newSrMovesUsed.Get() < sr.Get() || newBoard.MustMove(bgPieces, newMpt, newPm, sr.Get()))
      {
        CopyMoves(mptNew, newMpt, pm, newPm, CAdviceExplain.MUST_MOVE);
        // The count added here is what SetHowManyMoves later compares with the moves made.
        pm.IncMustMoves(newSrMovesUsed.Get());
      }
      else
      if (sr.Get() == 1)
        CopyMoves(mptNew, newMpt, pm, newPm, CAdviceExplain.FIRST_MOVE);
      else
        FindRestOfFirstDoublesMoves(boardNew, mptNew, newPm, pm, sr, true);
    } // if newBoard, newPm, newMpt, != null 
  } 
  
  /**
   * sMoveNum is the index of the first move still to play (3 left gives 1), and bUsedFirst holds
   * one flag per remaining move, set to bFirstTime. A flag is cleared when some sequence does not
   * repeat that move, and TransferDoublesMoves plays the moves by their flags.
   */
  protected void FindRestOfFirstDoublesMoves(CBoard newBoard,
                                           CMovesPerTurn mptTotal, CPlayerMove newPm,
                                           CPlayerMove totalPm, CShortReference srLeft, 
                                           boolean bFirstTime)
  {
    boolean bUsedFirst[] = new boolean[srLeft.Get()];
    CBoolReference bDoAllMoves = new CBoolReference(true);
    short sMoveNum = (short)(4 - srLeft.Get());
    short sIncrement = bgPieces.GetIncrement();
    int iBar = bgPieces.GetFirstBar();
    
    if (bUsedFirst != null && bDoAllMoves != null)
    {
      for (short s=0; s < srLeft.Get(); s++)
        bUsedFirst[s] = bFirstTime;
  
      FindDoublesMoves(newBoard, mptTotal, newPm, totalPm, srLeft.Get(), 
                       srLeft.Get(), sMoveNum, bUsedFirst,
                       sIncrement, iBar, bDoAllMoves);
  
      TransferDoublesMoves(newPm, sMoveNum, bUsedFirst);
    } // if (bUsedFirst != null && bDoAllMoves != null) 
  }

  /**
   * Depth-first search in which each loop pass tries a move from the next starting bar. Returns 1
   * when the last try played a move and 0 when none did. It returns -1 when DoLastMoveStuff or a
   * deeper call returns -1, or when nothing was found while bDoAllMoves is set, and -1 stops every
   * level.
   */
  private int FindDoublesMoves(CBoard newBoard, 
                               CMovesPerTurn filteredMoves, 
                              	CPlayerMove newPm, CPlayerMove totalPm, 
                              	short sSrLeft, short nMoves, short sMoveNum, 
                              	boolean bUsedFirst[], 
                               short sIncrement, int iBar, 
                               CBoolReference bDoAllMoves)
  {
    CBoard tryBoard = new CBoard(false);
    CMovesPerTurn tryMpt = new CMovesPerTurn();
    CPlayerMove tryPm = new CPlayerMove();
    CShortReference trySrLeft = new CShortReference((short)-1);
    CShortReference trySrMovesUsed = new CShortReference((short)0);
    CIntReference tryBar = new CIntReference(iBar);
    int iIntRetVal = 0;
    int iDie = mptNew.GetDieValueOrig1();
    CBoolReference bDone = new CBoolReference(false);

    if (tryBoard != null && tryMpt != null && tryPm != null && trySrLeft != null 
        && trySrMovesUsed != null && tryBar != null && bDone != null)
    {
      while (!bDone.Get())
      {
        if (nMoves == sSrLeft)
          bDoAllMoves.Set(true);
        // Each try restarts from the caller's board and moves but keeps tryBar, so the search
        // resumes after the bar last used.
        ResetStuff(tryBoard, newBoard, bgPieces, tryMpt, filteredMoves, tryPm, totalPm, trySrLeft, nMoves, trySrMovesUsed, (short)0, tryBar, false);
        if (tryBoard.FindAMove(bgPieces, tryMpt, tryPm, trySrLeft, trySrMovesUsed, tryBar, iDie, false))
        {
          if (tryBoard.DoAMove(bgPieces, tryMpt, tryPm, trySrLeft, tryBar.Get(), false))
	          iIntRetVal = 1; // if any move is used
          else
	          iIntRetVal = 0;
	          
          if (iIntRetVal > 0)
          {
	          // A complete sequence goes to DoLastMoveStuff; otherwise the search goes one level
	          // deeper from the tried board, and a -1 from below ends this level too.
	          if (trySrLeft.Get() == 0)
	            iIntRetVal = DoLastMoveStuff(tryBoard, filteredMoves, tryPm, 
                                          newPm, (short)4, bDoAllMoves, 
                                          bDone, iIntRetVal, sMoveNum, bUsedFirst);
	          else if ((iIntRetVal = FindDoublesMoves(tryBoard, tryMpt, newPm, tryPm, 
                                                   sSrLeft, trySrLeft.Get(), 
                                                   sMoveNum, bUsedFirst, sIncrement, 
                                                   tryBar.Get(), bDoAllMoves)) < 0)
	          	bDone.Set(true);
	          	
	          // Next pass searches from the following bar, e.g. 5 to 6 for light or 5 to 4 for
	          // dark.
	          tryBar.Add(sIncrement);
          }
	        else
	          bDone.Set(true);
        } 
        else
          bDone.Set(true);
      } // while (!bDone.Get())

      if (iIntRetVal == 0 && bDoAllMoves.Get())
        iIntRetVal = -1;
      
      return iIntRetVal;
    } 
    else
      return iIntRetVal;
  }
  
  /**
   * Clearing bDoAllMoves keeps a later empty pass from returning -1; the search ends with -1 once
   * NothingInCommon finds no move still shared.
   */
  protected int DoLastMoveStuff(CBoard tryBoard, CMovesPerTurn tryMpt, 
                              CPlayerMove tryPm, CPlayerMove totalPm, 
                              short sNumToUse, CBoolReference bDoAllMoves,
                              CBoolReference bDone, int iIntRetVal, 
                              short sMoveNum, boolean bUsedFirst[])
	{
    bDoAllMoves.Set(false);
    bDone.Set(NothingInCommon(tryPm, totalPm, bUsedFirst, sMoveNum, sNumToUse));
    if (bDone.Get())
      iIntRetVal = -1;
    
    return iIntRetVal;
  }
  
  /**
   * For each move from sMoveNum on in newPm, asks totalPm whether its source bar is found for the
   * nth time, n being how often that source has just repeated: sources 7, 7, 12 give 1, 2, 1. A
   * move not found clears its flag, and cleared flags persist across calls. Returns true when
   * every remaining flag is false.
   */
  private static boolean NothingInCommon(CPlayerMove totalPm, 
                                         CPlayerMove newPm, 
                                         boolean bUsedFirst[],
                                         short sMoveNum, short sNumToUse)
  {
    boolean bRetVal = false;
    CBgMove bgM;
    int iSrc, iPrevSrc = 30;
    int iSrcFindCount = 0;
    boolean bFoundFirst, bDoAllMoves = false;
    short sArrayPosition = 0;
    
    for (short s=sMoveNum; s < sNumToUse; s++)
    {
      bgM = newPm.GetMoveMade(s);
      iSrc = bgM.GetSource();
      if (iSrc == iPrevSrc)
        iSrcFindCount++;
      else
        iSrcFindCount = 1;
      iPrevSrc = iSrc;

      bFoundFirst = totalPm.SourceBarFound(iSrc, sMoveNum, (short)4, iSrcFindCount);
      if (!bFoundFirst)
        bUsedFirst[sArrayPosition] = bFoundFirst;
      sArrayPosition++;
    } // for

    bDoAllMoves = false;
    for (short s=0; s < (short)(4 - sMoveNum) && !bDoAllMoves; s++)
      bDoAllMoves = bUsedFirst[s];

    if (bDoAllMoves)
      return false;
    else
      return true;
  }
  
  private void TransferDoublesMoves(CPlayerMove totalPm, short sMoveNum,
                                    boolean bUsedFirst[])
  {
    TransferDoublesMoves(totalPm, sMoveNum, bUsedFirst, true);
    TransferDoublesMoves(totalPm, sMoveNum, bUsedFirst, false);
  }

  /**
   * Move s maps to flag s - sMoveNum, e.g. with sMoveNum 1 moves 1 to 3 use flags 0 to 2; the
   * first call (true) plays must moves before the second plays first moves.
   */
  private void TransferDoublesMoves(CPlayerMove totalPm, short sMoveNum,
                                    boolean bUsedFirst[], boolean bMustOrFirst)
  {
    CBgMove bgM;
    int iSrc, iDest;
    
    for (short s=sMoveNum; s < 4; s++)
    {
      if (bUsedFirst[s-sMoveNum] == bMustOrFirst)
      {
        bgM = totalPm.GetMoveMade(s);
	      iSrc = bgM.GetSource();
	      iDest = bgM.GetDest();
	      boardNew.DoAMove(mptNew, pm, sr, iSrc, iDest, bMustOrFirst,
                         GetMustOrFirstRule(bMustOrFirst));
	    }
    }	
  }
  
  public static int GetMustOrFirstRule(boolean bMust)
  {
    if (bMust)
      return CAdviceExplain.MUST_MOVE;
    else
      return CAdviceExplain.FIRST_MOVE;
  }
  
  /**
   * Both blocked: nothing is played. More than one piece captured: both dice enter as must moves.
   * With one piece, DoAMoveIfNotBlocked tries the large die then the small, then the reverse, and
   * DoMostCaptureMoves runs only if both return false.
   */
  private void FindSinglesCaptureMoves()
  {
    if (boardNew.PiecesCaptured(bgPieces))
    {
      int iCapture = bgPieces.GetCaptureBar();
      int iLarge = boardNew.GetDestBar(bgPieces, iCapture, mptNew.GetLargestDie());
      int iSmall = boardNew.GetDestBar(bgPieces, iCapture, mptNew.GetSmallestDie());
      
      if (boardNew.IsBarBlocked(iLarge, bgPieces) && boardNew.IsBarBlocked(iSmall, bgPieces))
      {
        // can't move
      }
      else
      if (boardNew.GetNumPieces(iCapture) > 1)
      {
        boardNew.DoAMove(mptNew, pm, sr, iCapture, iLarge, true, CAdviceExplain.MUST_MOVE);
        boardNew.DoAMove(mptNew, pm, sr, iCapture, iSmall, true, CAdviceExplain.MUST_MOVE);
      }
      else
      if (!boardNew.DoAMoveIfNotBlocked(iCapture, iLarge, iSmall) &&
          !boardNew.DoAMoveIfNotBlocked(iCapture, iSmall, iLarge))
        boardNew.DoMostCaptureMoves(iCapture, iLarge, iSmall);
    } // if (boardNew.PiecesCaptured(bgPieces))
  }
  
  /**
   * With one move left, Find2Moves counts candidates into srCount, and the unused die is played as
   * a must move if exactly one was found, as a first move if more; with more moves left the
   * singles search runs.
   */
  private void FindRestOfFirstSinglesMoves()
  {
    CShortReference srSaveRules = new CShortReference(sr.Get());
    CShortReference srCount = new CShortReference((short)0);
    CIntReference iBarUsed = new CIntReference(bgPieces.GetFirstBar());
  
    if (srSaveRules != null && srCount != null && iBarUsed != null)
    { 
      if (sr.Get() == 1)
      {
        boardNew.Find2Moves(bgPieces, mptNew, pm, srSaveRules, srCount, iBarUsed);
        short sSrGet = srCount.Get();
        if (sSrGet > 0)
          boardNew.FindAndDoAMove(bgPieces, mptNew, pm, sr, mptNew.GetDieValueUnused(),
                                   sSrGet == 1, GetMustOrFirstRule(sSrGet == 1));
      } // if (sr.Get() == 1)
      else
        FindRestOfSinglesMoves();
    } // if srSaveRules, srCount & iBarUsed != null
  } 
      
  /**
   * Searches the large die first, then the small die with the large-die bars passed in. Nothing is
   * played here when the large die gives two or more moves or the small die more than two.
   */
  private void FindRestOfSinglesMoves()
  {
    CShortReference srNumBlots = new CShortReference();
    CShortReference srNumFilters = new CShortReference();
    CIntReference iRealFrom = new CIntReference(30);
    CIntReference iRealTo = new CIntReference(30);
    CIntReference iFakeFrom = new CIntReference(30);
    CIntReference iFakeTo = new CIntReference(30);
    CIntReference iExtra = new CIntReference(30);
    int iLargeDieVal = mptNew.GetLargestDie();
    int iSmallDieVal = mptNew.GetSmallestDie();
  
    if (srNumBlots != null && srNumFilters != null && iRealFrom != null &&
        iRealTo != null && iFakeFrom != null && iFakeTo != null && iExtra != null)
    { 
      short sBlotsMoves = boardNew.GetSinglesMoves(iRealFrom, srNumBlots, iLargeDieVal,
                                                   iFakeFrom, iExtra, null, null);
      
      if (sBlotsMoves < 2)
      {
        short sFiltersMoves = boardNew.GetSinglesMoves(iRealTo, srNumFilters, iSmallDieVal,
                                                       iFakeTo, iExtra, iRealFrom, iFakeFrom);
        if (sFiltersMoves == 2)
        {
          // If the small-die bars match the large-die ones, both moves start at iRealFrom with the
          // large die, the second rule being MUST_MOVE only when srNumBlots is at most 2;
          // otherwise both start at iRealTo with the small die as first moves.
          if (LargeDieMovesTheSame(srNumFilters.Get(), iRealFrom.Get() ,
                                   iFakeTo.Get(), iExtra.Get()))
          {
            boardNew.FindAndDo2SinglesMoves(iRealFrom.Get(), iLargeDieVal, true,
                                            (srNumBlots.Get() <= 2), true, CAdviceExplain.MUST_MOVE,
                                            GetMustOrFirstRule(srNumBlots.Get() <= 2));
          }
          else
	          boardNew.FindAndDo2SinglesMoves(iRealTo.Get(), iSmallDieVal, false, false, true, CAdviceExplain.FIRST_MOVE, CAdviceExplain.FIRST_MOVE);
        } // if (sFiltersMoves == 2)
        else
        if (sFiltersMoves < 2)
        {
          boardNew.FindRestOfSinglesMoves(sBlotsMoves, sFiltersMoves, srNumBlots.Get(),
                                          srNumFilters.Get(), iRealFrom.Get(),
                                          iFakeFrom.Get(), iRealTo.Get(), iFakeTo.Get(),
                                          iLargeDieVal, iSmallDieVal);
        }
      } // if (sBlotsMoves < 2)
    } // end if (srNumBlots != null)
  } 
  
  /**
   * True only for count 2 with all three bars equal, e.g. 2 with bars 8, 8, 8; the caller passes
   * its iFakeTo value as iFakeFrom.
   */
  private static boolean LargeDieMovesTheSame(short sNumMovesFrom,
                                              int iRealFrom,
                                              int iFakeFrom, int iExtra)
 {
   if (sNumMovesFrom == 2 && iFakeFrom == iRealFrom && iRealFrom == iExtra)
     return true;
   else
     return false;
 }
 
  /**
   * Empty here; protected so a subclass can add moves after boardNew is reset.
   */
  protected void FindStrategyMoves()
  {
  }
  
  /**
   * pm's move count becomes mpt's moves made and both remaining counts, pm's moves are copied into
   * mpt's advice array, and mpt.CopyRules(mptNew) runs last.
   */
  private void SetAdviceAndMoves()
  {
    short sSet = pm.GetMovesMade();
    
    mpt.SetMovesRemaining(sSet);
    mptNew.SetMovesRemaining(sSet);
    mpt.SetMovesMade(sSet);
    
    CBgMove moves[] = mpt.GetAdvice().GetMoves();
    CBgMove.Copy(moves, pm.GetBgMovesMade()); 
  
    mpt.CopyRules(mptNew);
  }
  
}
