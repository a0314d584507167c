/*
 * Picks a safety-first set of moves for one backgammon turn, then reworks the racing end of that
 * turn. FindStrategyMoves points board, pmRef and mptRef at the parent's working board, move
 * record and per-turn state, replays the forced moves onto a scratch board and searches candidate
 * moves. While bStrategySearch is set, DoLastMoveStuff sends each finished candidate to
 * DoExpertMoveStuff, which scores it through SetMoveStats and copies the preferred one into the
 * best-so-far record. Singles are searched spot by spot with FindOneSafeMove, FindSafeCaptureMoves
 * and FindSafeSinglesMoves on throwaway boards rebuilt through ResetStuff. CheckRacingAllInHome
 * then replays the chosen moves until the position becomes a race, rebuilds the remaining moves
 * with the bearing-off and cover-empty-bar rules, and copies the result back into pmRef. The sr
 * move counter and the shared boardNew, pmNew and mptRef change at almost every step, so these
 * calls depend on their order.
 */
package ralvatro;

import ralsania.CBoolReference;
import ralsania.CIntReference;
import ralsania.CShortReference;

/**
 * DoLastMoveStuff overrides the parent's hook and switches to this class's scoring once
 * bStrategySearch is set. Protected methods with fixed answers here, such as CheckRacingStrategy
 * and GetSafenessStrategyValue, can be overridden.
 */
public class CBgSafe extends CBgMoves
{
	/**
	 * Set by FindStrategyMoves to the parent's boardNew object, not a copy, so it is the position
	 * the turn starts from. DoMustMoves copies it into boardNew on every rebuild.
	 */
	protected CBoard board;
	/**
	 * This class's own scratch board, separate from the parent's boardNew field that it shadows.
	 * Must moves, the singles search and the racing rework all play onto it.
	 */
	protected CBoard boardNew;
	/**
	 * The parent's pm object. It holds the turn's moves that get replayed, it receives the winning
	 * candidates of the singles search through DoExpertMoveStuff, and CheckRacingAllInHome writes
	 * the final moves back into it.
	 */
	protected CPlayerMove pmRef;
	/**
	 * Moves replayed onto boardNew. DoMustMoves empties it, and the racing steps compare it with
	 * pmRef or copy it.
	 */
	protected CPlayerMove pmNew;
	/**
	 * The parent's mptNew per-turn state. DoMustMoves restores its dice and moves-made from the
	 * originals, and advice codes are written into it.
	 */
	protected CMovesPerTurn mptRef;
	/**
	 * Count of moves still to be played on boardNew, seeded from pmRef's move count. The racing
	 * rework reads it to decide what is left.
	 */
	protected CShortReference sr;
	/**
	 * Selects the strategy branch of DoLastMoveStuff. FindStrategyMoves sets it, and nothing in
	 * this class clears it.
	 */
	private boolean bStrategySearch = false;

	// constructor
	public CBgSafe(
		CBoard	boardRef,
		CBgPieces p,
		CMovesPerTurn mpt,
		CPlayerMove pm,
		CDice d,
		CExperienceLevel el)
	{
		// Every argument goes unchanged to CBgMoves. The working fields above stay null until
		// FindStrategyMoves runs.
		super(
		boardRef,
		p,
		mpt,
		pm,
		d,
		el);
	}

	// methods
	//
	protected void FindStrategyMoves()
	{
		// board is the parent's boardNew object itself, so board.Set further down writes into that
		// same object.
		board = super.boardNew;
		// pmRef and mptRef likewise alias the parent's pm and mptNew, so results land directly in
		// the parent's state.
		pmRef = pm;
		mptRef = mptNew;
        boardNew = new CBoard();
        pmNew = new CPlayerMove();
        // sr starts at the number of moves pmRef holds. DoMustMoves resets it to the same value
        // before each rebuild.
        sr = new CShortReference(pmRef.GetMovesMade());
        // From here on, DoLastMoveStuff scores candidates with DoExpertMoveStuff instead of the
        // parent logic.
        bStrategySearch = true;
        if ( (boardNew != null) &&
             (pmNew != null) &&
             (sr != null) )
        {
            // The safety search fills pmRef first, so the racing pass afterwards replays the
            // chosen moves rather than the original ones.
            FindSafestMove();
            // Copies the parent's board into board, which is the parent's boardNew object, before
            // CheckRacingAllInHome rebuilds boardNew from it.
            board.Set(super.board);
            CheckRacingAllInHome();
        }
	}

	protected void FindSafestMove()
	{
		// Rebuilds boardNew with only the forced moves before either search runs.
		DoMustMoves();
        // bDoubles comes from the parent. Doubles reuse the parent's doubles search with this
        // class's working objects; singles use the spot-by-spot search further down.
        if (bDoubles)
		    FindRestOfFirstDoublesMoves(boardNew, mptRef, pmRef, pmNew, sr, false);
        else
		    FindSafestSinglesMoves();

		// Stamps this class's advice code on every move from the must-move count up to the last
		// move made. pm is the parent's field, the same object as pmRef.
		SetRules(mptRef, pmRef, GetMoveRule(), pm.GetMustMoves());
	}

	protected void DoMustMoves()
	{
		// Restores the move budget to pmRef's full count so each rebuild starts from the same
		// budget.
		sr.Set(pmRef.GetMovesMade());

		// Starts from a copy of the original position, not from whatever the previous pass left on
		// boardNew.
		boardNew.Set(board);
		// Moves-made is zeroed and both dice are restored, so the replayed moves are counted and
		// checked against the full roll again.
		mptRef.SetMovesMade((short)0);
		mptRef.SetDieValue1(mptRef.GetDieValueOrig1());
		mptRef.SetDieValue2(mptRef.GetDieValueOrig2());
		// Emptied so pmNew holds only what is replayed from here on.
		pmNew.Initialize();

		DoTheMustMoves();
	}

	private void DoTheMustMoves()
	{
		CBgMove bgMove = null;
		// Only the first GetMustMoves entries of pmRef are replayed. A count of zero leaves
		// boardNew as the copied position.
		short mustMoves = pmRef.GetMustMoves();
		for (short i = 0; i < mustMoves; i++)
		{
			bgMove = pmRef.GetMoveMade(i);
			// Each move is replayed by its stored source and destination and recorded in pmNew,
			// with sr passed along as the move counter.
			boardNew.DoAMove(
				mptRef,
				pmNew,
				sr,
				bgMove.GetSource(),
				bgMove.GetDest(),
				true,
				0);
		}
	}

	/**
	 * Scoring hook called by the search. In expert mode it returns -1 to stop the search and
	 * iIntRetVal to go on. bDoAllMoves is always cleared in that mode.
	 */
	protected int DoLastMoveStuff(
		CBoard boardRef,
		CMovesPerTurn mpt,
		CPlayerMove pm,
		CPlayerMove pmNew,
		short sNumToUse,
		CBoolReference bDoAllMoves,
		CBoolReference bDone,
		int iIntRetVal,
		short sMoveNum,
		boolean[] bUsedFirst)
	{
		int rv = iIntRetVal;
		if (bStrategySearch)
		{
			bDoAllMoves.Set(false);
			// The search stops when DoExpertMoveStuff returns -1.
			bDone.Set(DoExpertMoveStuff(boardRef, mpt, pm, pmNew) < 0);
			rv = bDone.Get() ? -1 : iIntRetVal;
		}
		else
		{
			// Outside the strategy search, the parent's result and its handling of bDoAllMoves and
			// bDone pass through unchanged.
			rv = super.DoLastMoveStuff(
			boardRef,
			mpt,
			pm,
			pmNew,
			sNumToUse,
			bDoAllMoves,
			bDone,
			iIntRetVal,
			sMoveNum,
			bUsedFirst);
		}
		return (rv);
	}


	/**
	 * Scores one finished candidate pm on boardRef and decides whether it replaces the best-so-far
	 * record pmNew. Returns -1 when the candidate has all pieces home or its racing value is 0 or
	 * more (ExpertMoveStuffReturn); otherwise it returns 1. Callers treat -1 as the end of their
	 * search.
	 */
	private int DoExpertMoveStuff(
							CBoard boardRef,
							CMovesPerTurn mpt,
							CPlayerMove pm,
							CPlayerMove pmNew)
	{
		// local variables:
		CShortReference sr = new CShortReference();
		// -1 means the position is not a race. Only a racing position gets a real value, and the
		// local sr collects its summed distance.
		short racValue = -1;
		boolean bRVal = false;
		if (boardRef.RacingToWin(bgPieces) && (sr != null) )
			racValue = GetRacingValue(boardRef, bgPieces, sr);

		// A candidate with all pieces home is copied over without any comparison and ends the
		// search.
		bRVal = boardRef.AllInHome(bgPieces);

		// set freshly made move stats
		pm.SetRacingValue(racValue);
		// Stored even when the position is not a race; in that case sr keeps whatever value the
		// new CShortReference began with.
		pm.SetRacingHome(sr.Get());

		// bRVal set properly above
		if (bRVal || ( (SetMoveStats(boardRef, mpt, pm, pmNew)) &&
				((pmNew.GetNumberBlocked() < 0) ||
				 (CheckSafenessLessThanZero(pm.GetSafenessStrategy(),
										      pmNew.GetSafenessStrategy())) ||
				 ((!CheckSafenessLessThanZero(pmNew.GetSafenessStrategy(),
											    pm.GetSafenessStrategy())) &&
				  (ShouldCopyPlayerMoves(boardRef, mpt, pm, pmNew) )) )) )
		{
			// pmNew becomes a copy of the candidate, with its strategy safeness lowered to the
			// smaller of the candidate's two safeness values.
			CopyPlayerMoves(pmNew, pm);
		}
		// Example: a candidate not all home with racing value -1 returns 1, and the search goes
		// on. A racing value of 0 or more, or all pieces home, returns -1.
		return((!bRVal && !ExpertMoveStuffReturn(racValue)) ? 1 : -1);
	}

	/**
	 * True when safeness is negative and safenessNew is not, or when both are negative and
	 * safeness is the lower one. Examples: (-8, 3) true, (-8, -2) true, (-2, -8) false, (3, -8)
	 * false. A non-negative safeness always gives false.
	 */
	private static boolean CheckSafenessLessThanZero(int safeness,
												      int safenessNew)
	{
		boolean rv = ((safeness < 0) && (safenessNew >= 0)) ||
						 ((safeness < 0) && (safenessNew < 0) &&
						  (safeness < safenessNew));
		return (rv);
	}
	/**
	 * Overwrites pmCopyTo with pmCopyFrom, then sets the copy's strategy value to the lower of the
	 * source's strategy value and plain safeness. Example: strategy 12 and safeness 7 give 7.
	 */
	protected static void CopyPlayerMoves(
								CPlayerMove pmCopyTo,
								CPlayerMove pmCopyFrom)
	{
		pmCopyTo.Set(pmCopyFrom);
		pmCopyTo.SetSafenessStrategy(
			Math.min(pmCopyFrom.GetSafenessStrategy(), pmCopyFrom.GetSafeness()));
	}
	//
	protected short GetRacingValue(
							CBoard board,
							CBgPieces piecesOwn,
							CShortReference srDistance)
	{
		// local variables:
		int iddl = 0;
		// idd is the player's step of +1 or -1. The loop walks the opposite way, from one spot
		// before home start back through fb inclusive, so d counts spots back from home start.
		short idd = piecesOwn.GetIncrement(); // +/- 1
		short spotOccupied = 0;
		int d = 0;
		int ftd1 = 0;
		int loopTo = 0;

		short value = 0;
		int starting = piecesOwn.GetHomeStart();
		
		int fb = piecesOwn.GetFirstBar();
		
		// every further group of six spots adds half as much as the one before
		int equivSix = 48;
		// Worked values, with the loop visiting each spot in turn: d = 1..6 use equivSix 48; d =
		// 7..12 use 72 (sixStep 24); d = 13..18 use 84; d = 19..24 use 90. The bump happens
		// whenever d is 7 or more and d % 6 is 1, whether or not the spot is occupied.
		int sixStep = equivSix;
		for (iddl = starting-idd,
					loopTo = fb-idd; iddl != loopTo; iddl -= idd)
		{
			d		= CBgConsts.GetDistance(iddl, starting);
			ftd1	= d % 6;
			if ((d / 6) > 0)
			{
				if (ftd1 == 1)
				{
					sixStep /= 2;
					equivSix += sixStep;
				}
			}
			// Only spots holding this player's pieces add to the result. srDistance gains pieces
			// times d for each of them.
			if (piecesOwn.equals(board.GetOccupied(iddl)))
			{
				spotOccupied = (short)board.GetNumPieces(iddl);
				srDistance.Add(spotOccupied * d);

				// The weight per piece is equivSix plus d % 6, with 6 used in place of 0. Example:
				// two pieces at d = 8 add 2 * (72 + 2) = 148 to the value and 16 to srDistance;
				// one piece at d = 6 adds 48 + 6 = 54.
				value += (short)(spotOccupied * (equivSix + (ftd1 == 0 ? 6 : ftd1)));
			}
		}
		return (value);
	}

	/**
	 * Fills pm, the candidate just played on boardRef, with blocking, safeness, trap, racing and
	 * lead statistics. When pmNew's NumberBlocked is below zero, pmNew's blocked-home and
	 * blocked-six counts are seeded from the candidate. Returns false only if one of the freshly
	 * created references is null, and then nothing is written.
	 */
	protected boolean SetMoveStats(
						CBoard boardRef,
						CMovesPerTurn mpt,
						CPlayerMove pm,
						CPlayerMove pmNew)
	{
		// local variables:
		CShortReference srHome = new CShortReference();
		CShortReference sr6 = new CShortReference();
		CShortReference srOppHome = new CShortReference();
		CShortReference srOpp6 = new CShortReference();

		CBgPieces bgOppPieces = bgPieces.GetOpposingPlayer(); // for safeness value
		boolean rv = (srHome != null) && (sr6 != null) &&
					  (bgOppPieces != null) &&
					  (srOppHome != null) &&
					  (srOpp6 != null);
        if (rv)
        {
            // get number blocked first for later;
            short blkd = GetBlockedBars(boardRef, bgPieces, srHome, sr6);

            // A negative NumberBlocked on pmNew means pmNew is not filled in yet. Its home and six
            // counts then take the candidate's values; otherwise its own values are written back
            // unchanged.
            short blocked = pmNew.GetNumberBlocked();
            short bh = (short) ((blocked < 0) ? srHome.Get() :
                     pmNew.GetNumberBlockedHome());
            short b6 =(short) ((blocked < 0) ? sr6.Get() : pmNew.GetNumberBlocked6());
            short trapped = SeeIfTrapped(boardRef, bgPieces);
            short otrapped = SeeIfTrapped(boardRef, bgOppPieces);

            CIntReference sv = new CIntReference();
            // Own safeness uses the own blocked-home count. sv receives the raw value before
            // GetSafenessStrategyValue adjusts it.
            int safeness = GetSafenessValue(boardRef, bgPieces, srHome.Get(), trapped, sv);
            int ssafeness = 0;

            short nbb = boardRef.IsBehind(bgPieces);
            int fb = boardRef.GetFirstOccupiedBar(bgPieces);

            // Fills srOppHome for the opponent's safeness below; the returned count is not kept.
            GetBlockedBars(boardRef, bgOppPieces, srOppHome, srOpp6);
            pm.SetSafeness(safeness);
            // Half of the opponent's safeness, by integer division, is subtracted from the
            // player's own.
            ssafeness = safeness - (GetSafenessValue(boardRef, bgOppPieces, srOppHome.Get(),
                    otrapped, null) / 2);

            // A positive ssafeness is kept; otherwise a negative own safeness is kept; otherwise
            // 0. Examples: safeness 10 and opponent 30 give 10 - 15 = -5, stored as 0. Safeness -4
            // and opponent 2 give -5, stored as -4. Safeness 20 and opponent 10 give 15.
            pm.SetSafenessStrategy((ssafeness <= 0) ?
                    ((safeness < 0) ? safeness : 0) : ssafeness);

            pm.SetSafenessActual(sv.Get());
            pm.SetNumberBlockedHome(srHome.Get());
            pmNew.SetNumberBlockedHome(bh);
            pm.SetNumBehind(nbb);
            pm.SetNumberBlocked(blkd);
            pm.SetAllInHome(
                boardRef.AllInHomeQuadrant(bgPieces));
            pm.SetNumberBlocked6(sr6.Get());
            pmNew.SetNumberBlocked6(b6);
            pm.SetPiecesInHome(
                (short)boardRef.GetNumPieces(bgPieces.GetHomeBar()));
            pm.SetNumUnocc(
                boardRef.NumUnOccupiedInHomeQuad(bgPieces));
            pm.SetRacingForHome(
                boardRef.GetPiecesRacingForHome(bgPieces));

            pm.SetNumAboveAvg(CBgNumAboveAvg.GetNumAboveAvg(boardRef, bgPieces));

            // KeepPieceBehind runs only when pm's racing value is negative. DoExpertMoveStuff sets
            // that value before calling here, so the order of those calls matters.
            pm.SetKeepBehind(
                (pm.GetRacingValue() < 0) ?
                  KeepPieceBehind(boardRef, bgPieces, pm, nbb, pmNew) :
                  false);
            // pmNew's behind count is passed only once pmNew is filled in; before that the call
            // gets 1.
            pm.SetNoPiecesRacing(
                CBgCheckBehindness.CheckBehindness(boardRef, bgPieces, nbb,
                    ((blocked < 0) ? 1 : pmNew.GetNumBehind())));
            pm.SetTrapped(SeeIfTrapped(boardRef, bgPieces));
            pm.SetFirstOcc(fb);
            pm.SetPiecesFirstOcc(boardRef.GetNumPieces(fb));

            // Really ahead when any of these holds: IsReallyReallyReallyAhead on nbb; pm's
            // captured-move count is zero, nbb is below -12 and the opponent is not all in its
            // home quadrant; or pm is already flagged really-really ahead.
            pm.SetReallyAhead(CBgConsts.IsReallyReallyReallyAhead(nbb) ||
                ((pm.GetMovesCaptured() == 0) && IsReallyAhead(nbb) && (!boardRef.AllInHomeQuadrant(bgPieces.GetOpposingPlayer())) ) ||
                pm.IsReallyReallyAhead());
        	}
		return (rv);
	}
    
	/**
	 * Walks oppPieces' bars from its first bar to its last and counts those blocked against the
	 * opposing player. A blocked bar in oppPieces' home quadrant adds 1 to the result and to
	 * srOuterHome, plus 3 to srInnerHome when the opposing player has captured pieces. Each
	 * blocked bar also goes to CBoard.GetBlockedBars, whose return replaces the running count. At
	 * the end, srOuterHome is reduced by the open bars in oppPieces' home quadrant.
	 */
	protected short GetBlockedBars(
							CBoard boardRef,
							CBgPieces oppPieces,
							CShortReference srOuterHome,
							CShortReference srInnerHome)
	{
		short rv = 0;
		short idd = oppPieces.GetIncrement();
		int fb = oppPieces.GetFirstBar();
		// il is one step past the last bar, so the loop includes the last bar.
		int il = oppPieces.GetLastBar() + idd;
		int iddl = 0;

		CBgPieces otherP = oppPieces.GetOpposingPlayer();
		// Both outputs are reset before counting: srInnerHome to 0, and srOuterHome to whatever
		// that Set call returns.
		srOuterHome.Set(srInnerHome.Set(0));
		for (iddl = fb; iddl != il; iddl += idd)
		{
			if (boardRef.IsBarBlocked(iddl, otherP))
			{
				if (oppPieces.BarInHomeQuadrant(iddl))
				{
					rv++;
					srOuterHome.Add();
					if (boardRef.PiecesCaptured(otherP))
						srInnerHome.Add(3);
				}

				rv = boardRef.GetBlockedBars(otherP, rv, srInnerHome, iddl, il, idd);
			}
		}

		// Example: three blocked home bars with two open bars in that quadrant leave srOuterHome
		// at 1.
		srOuterHome.Add(-boardRef.NumOpenInHomeQuad(oppPieces));

		return (rv);
	}
	
	/**
	 * Computes the raw safeness through CBgSafenessValue, starting from the bar GetFirstBar picks,
	 * and reports it through safenessActual when that reference is given. Returns
	 * GetSafenessStrategyValue of the raw value. The cage-occupied flag that CBgSafenessValue sets
	 * is only passed on to that hook.
	 */
	protected int GetSafenessValue(
							CBoard boardRef,
							CBgPieces opposingPlayer,
							short blockedHome,
							short trapped,
							CIntReference safenessActual)
	{
		int rv = 10000;
		int safeness = 0;
		CBoolReference bCageOcc = new CBoolReference (false);
		if (bCageOcc != null)
		{
			safeness = CBgSafenessValue.GetSafenessValue(
				boardRef,
				opposingPlayer,
				GetFirstBar(boardRef, opposingPlayer),
				bCageOcc);
			if (safenessActual != null)
				safenessActual.Set(safeness);

			rv = GetSafenessStrategyValue(boardRef, opposingPlayer,	safeness,
				blockedHome, bCageOcc.Get(), trapped);
		}
		return (rv);
	}

	/**
	 * Returns safeness unchanged in this class. blockedHome, cageOcc and trapped are not read
	 * here, but an override can use them.
	 */
	protected int GetSafenessStrategyValue(
							CBoard boardRef,
							CBgPieces opposingPlayer,
							int safeness,
							short blockedHome,
							boolean cageOcc,
							short trapped) {
		return (safeness);
	}


	/**
	 * Chooses the bar the safeness scan starts from; here it is the given player's own first bar.
	 */
	protected int GetFirstBar(CBoard boardRef, CBgPieces opposingPlayer)
	{
		return (opposingPlayer.GetFirstBar());
	}
	
	/**
	 * Decides whether pm should keep a back piece behind. It is true at once when pm is not racing
	 * to win, pmNew is, and nbb is below pmNew's positive behind count. Otherwise, when nbb > -7,
	 * or the opponent is all in its home quadrant and nbb > -27, it counts pieces on the capture
	 * bar and own pieces from the first bar up to the first racing spot, then adds moves that
	 * jumped past that spot. It returns true if that count is at most two and the backmost piece
	 * is in the opponent's home quadrant or on the capture bar.
	 */
	protected boolean KeepPieceBehind(
							CBoard boardRef,
							CBgPieces bgPieces,
							CPlayerMove pm,
							short nbb,
							CPlayerMove pmNew)
	{
		boolean rv = false;	// answer - true if lead piecex best place to move

		final int NUMAHEAD = 2;	// value to determine if this often works or not
		// nbbNew > 0 means nbb > -7, and nbbNew > -20 means nbb > -27.
		short nbbNew = (short) (nbb+7);

		if(!pm.RacingToWin() && pmNew.RacingToWin())
			if ((pmNew.GetNumBehind() > 0) && (nbb < pmNew.GetNumBehind()))
				rv = true;

		if (!rv)
			if (nbbNew > 0 ||
				 (boardRef.AllInHomeQuadrant(bgPieces.GetOpposingPlayer()) && (nbbNew > -20)) )
			{
				// local variables:
				int spotInQuestion = 0;
				int le = 0;
				short opposingDirect = 0; // direction of opposing player
				int firstBar = bgPieces.GetFirstBar();	// closest to ... jail?
				int captBar = bgPieces.GetCaptureBar();
				int piecesAhead = boardRef.GetNumPieces(captBar);
				int firstSpotFilled = 0;
				CIntReference backmostSpot = new CIntReference();
				if (backmostSpot != null)
					backmostSpot.Set(piecesAhead > 0 ? captBar : 30);
				CBgPieces oppPiece = bgPieces.GetOpposingPlayer();	// opposing piece

				// Starts at firstBar and steps by the player's increment toward one past the last
				// bar, counting own pieces on the way.
				for (spotInQuestion = firstBar,
							opposingDirect = bgPieces.GetIncrement(),
							le = bgPieces.GetLastBar() + opposingDirect;
						 (spotInQuestion != le) && (backmostSpot != null) &&
						 !boardRef.IsPieceRacing(bgPieces, spotInQuestion, true);
						 spotInQuestion += opposingDirect)
					if (bgPieces.equals(
							boardRef.GetOccupied(spotInQuestion)))
					{
						piecesAhead +=
							boardRef.GetNumPieces(spotInQuestion);
						if (backmostSpot.Get() == 30)
							backmostSpot.Set(spotInQuestion);
					}

				// NUMAHEAD is 2. With more than two pieces already counted, the move check is
				// skipped and rv stays false.
				if (piecesAhead <= NUMAHEAD)
				{
					// now find out distance to spot in question
					// The loop leaves spotInQuestion at the first racing spot (or past the end).
					// The helper adds any moves that jumped past it and may move backmostSpot to the
					// backmost source.
					firstSpotFilled = GetNumNewPiecesRacing(
						pm, firstBar, spotInQuestion, piecesAhead, backmostSpot, captBar); 

					// Example: one captured piece plus one piece on firstBar give piecesAhead 2. A
					// move crossing the racing spot makes it 3, and the answer becomes false.
					rv = (firstSpotFilled <= NUMAHEAD) && (
						(oppPiece.BarInHomeQuadrant(backmostSpot.Get())) ||
						(backmostSpot.Get() == captBar));
				}
			}
		return (rv);
	}

	/**
	 * Adds to piecesAhead one for each non-jail move that crossed spotNotFilled. It also moves
	 * backmostSpot to the move source closest to firstBar, if that source is closer than backmostSpot's
	 * current spot.
	 */
	private int GetNumNewPiecesRacing(
					CPlayerMove pm,
					int firstBar,
					int spotNotFilled,
					int piecesAhead,
					CIntReference backmostSpot,
					int captBar)
	{
		// Distances are measured from firstBar, so spotDistance is how far the first racing spot
		// lies from it.
		int spotDistance = CBgConsts.GetDistance(firstBar, spotNotFilled);
		int distanceToSpot = 0, // distance to the spot in question
			spotsUntil = 0,			// until reaching spot, how many stops on one turn
			orig = firstBar;
		int bfs = CBgConsts.GetDistance(firstBar, backmostSpot.Get());
		CBgMove bgm = null;
		int source = 0;

		for (short i = 0,
					le = pm.GetMovesMade(); i < le; i++)
		{
			bgm = pm.GetMoveMade(i);
			source = bgm.GetSource();
			// Moves from the capture bar count neither toward piecesAhead nor toward the backmost
			// spot.
			if (source != captBar)
			{
				distanceToSpot = CBgConsts.GetDistance(firstBar, source);

  				// Example: with the spot at distance 5, a move from distance 3 to 8 adds one. A
  				// move from 3 to 5 does not, because the destination must be strictly farther.
  				if (distanceToSpot < spotDistance)
  					if (CBgConsts.GetDistance(firstBar, bgm.GetDest()) >
  						spotDistance)
  						piecesAhead++;
				// bfs keeps the smallest source distance seen, so backmostSpot ends at the counted
				// move source nearest firstBar.
				if (distanceToSpot < bfs)
				{
					backmostSpot.Set(source); // need furthest jump possible (to leave an extra piece) for jail
					bfs = distanceToSpot;
				}
			}
		}
		return piecesAhead;

	}
	
    /**
     * Returns 0 or a trap code (6, 5, 4 or 2) from the five-argument overload, for the opponent of
     * pieces. A captured opponent is checked at its capture bar first. Only a 0 result from that
     * check goes on to scan the opponent's spots.
     */
    protected short SeeIfTrapped(
    					CBoard boardRef,
                        CBgPieces pieces)
    {
        short id = pieces.GetIncrement();
        int endSpot = pieces.GetLastBar();
        CBgPieces oppPlayer = pieces.GetOpposingPlayer();
        short trapped = 0;
        
        if (boardRef.PiecesCaptured(oppPlayer))
            trapped = SeeIfTrapped(boardRef, oppPlayer, oppPlayer.GetCaptureBar(), id);
        if (trapped == 0)
        {
            // Steps back from pieces' last bar to the first opponent-held spot or the opponent's
            // home quadrant, whichever comes first.
            while (!oppPlayer.equals(boardRef.GetOccupied(endSpot)) &&
                   !oppPlayer.BarInHomeQuadrant(endSpot))
                endSpot -= id; // go to home quadrant
            // Each opponent-held spot outside the opponent's home quadrant is then checked in
            // turn, stopping at the first nonzero code.
            while (!oppPlayer.BarInHomeQuadrant(endSpot) &&
                   (trapped == 0))
            {
                if (oppPlayer.equals(boardRef.GetOccupied(endSpot)))
                    trapped = SeeIfTrapped(boardRef, oppPlayer, endSpot, id);
                endSpot -= id; // go the other way
            }
        }
        return (trapped);
    }
    /**
     * Tries codes 6, 5 and 4 in that order and returns the first nonzero result, so a 6 is
     * reported ahead of a 5 or a 4.
     */
    protected short SeeIfTrapped(
    					CBoard boardRef,
                        CBgPieces oppPlayer, 
                        int endSpot, 
                        short id)
    {
        short trapped = 0;
        trapped = (short) SeeIfTrapped(boardRef, oppPlayer, endSpot,
                                         id, (short)6);
        if (trapped == 0)
        {
            trapped = SeeIfTrapped(boardRef, oppPlayer, endSpot,
                                        id, (short)5);
            if (trapped == 0)
                trapped = SeeIfTrapped(boardRef, oppPlayer, endSpot,
                                        id, (short)4);
        }
        return (trapped);
    }
    //
    static short SeeIfTrapped(
    					CBoard boardRef,
                        CBgPieces oppPlayer, 
                        int endSpot, 
                        short id, 
                        short code)
    {
        // code is the blocking level passed to IsQuadrantBlocked. piecesOpp is the opponent of
        // oppPlayer, and its home quadrant is the one scanned.
        boolean trapped = false;
        short rv = 0;
        CBgPieces piecesOpp = oppPlayer.GetOpposingPlayer();
        int myEndSpot = endSpot;

        // From the capture bar, the blocked check runs there first and the scan then starts from
        // piecesOpp's last bar. A trap found from the capture bar lowers code by its gap from 6: 5
        // becomes 4 and 4 becomes 2.
        if (endSpot == oppPlayer.GetCaptureBar())
        {
            trapped = boardRef.IsQuadrantBlocked(endSpot, oppPlayer, code);
            myEndSpot = piecesOpp.GetLastBar();
            if (trapped)
                if (code < 6)
                    code -= (6 - code);
        }
        if (!trapped)
        {
            // myEndSpot steps past each spot it checks, so after a hit it sits one step beyond the
            // blocked spot.
            while (piecesOpp.BarInHomeQuadrant(myEndSpot) &&
            	!trapped)
            {
                trapped = boardRef.IsQuadrantBlocked(myEndSpot, oppPlayer, code);
                myEndSpot -= id;
            }
            if (trapped)
                if (code < 6)
                {
                    // may be trapped in a lesser way...
                    if (code == 5)
                    {
                        // Measured from that stepped position: code 5 drops to 4 when the distance
                        // is below 2, and code 4 is dropped to no trap when the distance is below
                        // 3. Examples: code 5 at distance 1 returns 4; code 4 at distance 2
                        // returns 0, and at distance 3 returns 4.
                        if (CBgConsts.GetDistance(myEndSpot, endSpot) < 2)
                            code--;
                    }
                    else if (code == 4)
                    {
                    	if (CBgConsts.GetDistance(myEndSpot, endSpot) < 3)
                         	   trapped = false;
                    }
                }
        }
        rv = (short) (trapped ? code : 0);
        return (rv);
    }                            	
    
	/**
	 * Called when the sign checks in DoExpertMoveStuff have not decided. Outside a race, a higher
	 * pmNew safeness (DoExpertStrategy) gives true first. Next, if only pm is really ahead,
	 * CheckBlocksAndSafeness is called with the two records swapped. In a race,
	 * CheckRacingStrategy decides, and here it returns false.
	 */
	protected boolean ShouldCopyPlayerMoves(
							CBoard boardRef,
							CMovesPerTurn mpt,
							CPlayerMove pm,
							CPlayerMove pmNew)
	{
		// answer - true if pmNew better move than pm
		boolean rv = false;
		
		boolean racingStrategy = UseRacingStrategy(pm, pmNew);
		if (!racingStrategy && DoExpertStrategy(boardRef, pm, pmNew))
			rv = true;
		else if (!racingStrategy && pm.GetReallyAhead() && (!pmNew.GetReallyAhead()) )
			rv = CheckBlocksAndSafeness(boardRef, pmNew, pm, true);
		else if (racingStrategy)
			rv = CheckRacingStrategy(boardRef, pm, pmNew);
		
		return (rv);
	}       

	/**
	 * A race when both racing values are 0 or more, or when either value is 0 or more and that
	 * same record is really ahead. Examples: values (5, -1) give true if pm is really ahead and
	 * false otherwise.
	 */
	protected static boolean UseRacingStrategy(
						CPlayerMove pm,
						CPlayerMove pmNew)
	{
		int racingValue = pm.GetRacingValue();
		int racingValueNew = pmNew.GetRacingValue();
		boolean rv = (racingValue >= 0) && (racingValueNew >= 0) ||
				((racingValue >= 0) && pm.GetReallyAhead()) ||
				((racingValueNew >= 0) && pmNew.GetReallyAhead());
		return (rv);
	}

	/**
	 * Only values below -12 count: -13 is really ahead, -12 is not.
	 */
	protected static boolean IsReallyAhead(short nbb)
	{
		boolean rv = nbb < -12;
		return (rv);
	}

	/**
	 * A non-negative racing value makes DoExpertMoveStuff return -1 and so ends the search.
	 */
	protected boolean ExpertMoveStuffReturn(short racingValue)
	{
		boolean rv = racingValue >= 0;
		return (rv);
	}
	
	/**
	 * The advice code that SetRules stamps on the searched moves.
	 */
	protected int GetMoveRule()
	{
		return(CAdviceExplain.SAFEST_MOVE);
	}
	
	/**
	 * True only when pmNew's safeness is strictly greater; equal values give false.
	 */
	protected boolean DoExpertStrategy(
						CBoard boardRef,
						CPlayerMove pm,
						CPlayerMove pmNew)
	{
		// true if the new move is safer
		boolean rv = !(pm.GetSafeness() >= pmNew.GetSafeness());
		return (rv);
	}
	
	/**
	 * Cases by the sign of strategy safeness: pmNew negative with pm non-negative gives true; both
	 * non-negative defer to CBgBlocksSafeness; both negative compare captures, all-in-home and
	 * size; pmNew non-negative with pm negative gives false.
	 */
	protected boolean CheckBlocksAndSafeness(
						CBoard boardRef,
						CPlayerMove pm,
						CPlayerMove pmNew,
						boolean pointNotAlmost4Pts)
	{
		boolean rv = false;
		if (pmNew.GetSafenessStrategy() < 0 &&
			pm.GetSafenessStrategy() >= 0)
			
			rv = true;
		else if (pmNew.GetSafenessStrategy() >= 0 &&
				 pm.GetSafenessStrategy() >= 0)
		{
			rv = CBgBlocksSafeness.CheckBlocksInHomeAndSafeness(
								  boardRef, bgPieces, pm, pmNew, pointNotAlmost4Pts);
		}
        else if (pmNew.GetSafenessStrategy() < 0 &&
                 pm.GetSafenessStrategy() < 0)
		{
			// more captured better, then more safeness = better
			
			boolean allInHome = (pmNew.GetMovesCaptured() >= pm.GetMovesCaptured() &&
										!pm.GetAllInHome()) ||
										 pmNew.GetAllInHome();
			// A lower pmNew value wins only at -25 or when that flag is set, and a higher one
			// never wins in this branch. Equal values go to CheckSafenessLessThanZeroEqual.
			if (pmNew.GetSafenessStrategy() < pm.GetSafenessStrategy())
				rv = ((pmNew.GetSafenessStrategy() == -25) || allInHome);

			else if (pmNew.GetSafenessStrategy() == pm.GetSafenessStrategy())

				rv = CheckSafenessLessThanZeroEqual(
							boardRef, pm, pmNew,	allInHome);
		}
		return (rv);
	}
	/**
	 * For equal negative strategy values. It first requires the flag and, unless pmNew's value is
	 * -25, that CheckTrapped returns false. It then prefers pmNew on more blocked home bars, or on
	 * equal ones by actual safeness measured through IsSafeEnough. The answer is read from
	 * overTheTop, so when the first test fails it returns whatever CheckTrapped left there.
	 */
	protected boolean CheckSafenessLessThanZeroEqual(
							CBoard boardRef,
							CPlayerMove pm,
							CPlayerMove pmNew,
							boolean allInHomeOrMoreCaptures)
	{
		boolean rv = false;
		int trappedValue = 0;
		CBoolReference overTheTop = new CBoolReference(false);
		
        if (pmNew.GetSafenessStrategy() != -25)
			rv = (allInHomeOrMoreCaptures) &&
			(!CBgBlocksSafeness.CheckTrapped(boardRef, bgPieces, pm, pmNew, overTheTop));
		else
			rv = allInHomeOrMoreCaptures;

		// && binds tighter than ||, so each of the three commented alternatives forms its own
		// group under the equal-blocked-home test.
		if (rv)
			overTheTop.Set((pmNew.GetNumberBlockedHome() > pm.GetNumberBlockedHome()) ||
				((pmNew.GetNumberBlockedHome() == pm.GetNumberBlockedHome()) &&
  				  (
  				// number home will definitely prevail
  				(CBgConsts.IsSafeEnough(pmNew.GetSafenessActual()) &&
				!CBgConsts.IsSafeEnough(pm.GetSafenessActual())) ||
				// both unsafe enough, new actual safeness must be less,
  				(!CBgConsts.IsSafeEnough(pmNew.GetSafenessActual()) && 
  			      !CBgConsts.IsSafeEnough(pm.GetSafenessActual())) &&
				 (pmNew.GetSafenessActual() < pm.GetSafenessActual()) ||
				 // both must be safe enough for this...
  				 (CBgConsts.IsSafeEnough(pmNew.GetSafenessActual()) && 
  				CBgConsts.IsSafeEnough(pm.GetSafenessActual())) &&
  				 (CBgBlocksSafeness.CheckAllInHome(boardRef, bgPieces, pm, pmNew))) )); 
				 		
		return(overTheTop.Get());
	}
	
	/**
	 * Returns false here, so in a race ShouldCopyPlayerMoves never copies unless an override
	 * answers otherwise.
	 */
	protected boolean CheckRacingStrategy(
								CBoard boardRef,
								CPlayerMove pm,
								CPlayerMove pmNew)
	{
		return(false);
	}  
    /**
     * Runs the singles safety search from the must-move position on boardNew and chooses one of
     * three paths by the moves left and by captured pieces. Candidates reach DoExpertMoveStuff,
     * which copies the winners into pmRef.
     */
    protected void FindSafestSinglesMoves()
    {
        CBoard boardSpun = new CBoard();
        CMovesPerTurn mptSpun = new CMovesPerTurn();
        CPlayerMove pmSpun = new CPlayerMove();
        
        int firstBar = bgPieces.GetFirstBar();
        CShortReference sr = new CShortReference();
        CShortReference  srFailSafe = new CShortReference();	
        // The scan start spot for the searches, beginning at the player's first bar.
        CIntReference srFartherHome = new CIntReference (firstBar);
        if ((boardSpun != null)	&&
            (mptSpun != null)	&&
            (pmSpun != null)	&&
            (sr != null)		&&
            (srFailSafe != null) &&
            (srFartherHome != null))
        {
            // With one move left, only the remaining die is tried: the unused die when pmRef
            // recorded two moves, otherwise the die pmRef used. Otherwise, captured pieces go
            // through FindSafeCaptureMoves and all other positions through FindSafeSinglesMoves,
            // and each of these tries both dice.
            if (this.sr.Get() == 1)
            {
                int dieValue = pmRef.GetMovesMade() == 2 ?
                    mptRef.GetDieValueUnused() :
                    pmRef.GetDieUsed();
                FindOneSafeMove(
                    boardSpun,
                    boardNew,
                    mptSpun,
                    mptRef,
                    pmSpun,
                    pmNew,
                    pmRef,
                    sr,
                    this.sr.Get(),
                    srFailSafe,
                    srFartherHome,
                    dieValue);
            }
            else if (board.PiecesCaptured(bgPieces))
                FindSafeCaptureMoves(
                    boardSpun,
                    mptSpun,
                    pmSpun,
                    sr,
                    this.sr.Get(),
                    srFailSafe,
                    srFartherHome.Get());
            else
                FindSafeSinglesMoves(
                    boardSpun,
                    mptSpun,
                    pmSpun,
                    sr,
                    this.sr.Get(),
                    srFailSafe,
                    srFartherHome.Get());
        }
    }

    /**
     * Tries one move of dieVal from each spot, starting at srFartherHome and stepping by the
     * player's increment while the spot is a regular bar. Each try first rebuilds the spun state
     * from boardRef, mptRef and pmNew through ResetStuff. A successful move is scored by
     * DoExpertMoveStuff against pmRef. Returns that scorer's last 1 or -1, or 0 if no move was
     * made; -1 also ends the scan.
     */
    protected int FindOneSafeMove(
                    CBoard boardSpun,
                    CBoard boardRef,
                    CMovesPerTurn mptSpun,
                    CMovesPerTurn mptRef,
                    CPlayerMove pmSpun,
                    CPlayerMove pmNew,
                    CPlayerMove pmRef,
                    CShortReference sr,
                    short startingMoves,
                    CShortReference srFailSafe,
                    CIntReference srFartherHome,
                    int dieVal
                    )
    {
		// Holds DoExpertMoveStuff's 1 or -1. StillSafeChecking stops the loop once it is negative.
		int safeness = 0; // assume answer - this spot, and safer than anything else below
		
		int id = bgPieces.GetIncrement();
						
        while (StillSafeChecking(srFartherHome.Get(), safeness))
        {
            ResetStuff(
                boardSpun,
                boardRef,
                bgPieces,
                mptSpun,
                mptRef,
                pmSpun,
                pmNew,
                sr,
                startingMoves,
                srFailSafe,
                (short)0,
                srFartherHome, 
                false);
            if (boardSpun.FindAndDoAMove(
                bgPieces,
                mptSpun,
                pmSpun,
                sr,
                srFailSafe,
                srFartherHome,
                dieVal,
                false,
                0))
			{
							
                // Scored with this.mptRef rather than the mptRef parameter. A winning candidate is
                // copied into the pmRef argument.
                safeness = DoExpertMoveStuff(
                    boardSpun,
                    this.mptRef,
                    pmSpun,
                    pmRef);
			}
			// Advances on every iteration, whether or not a move was made.
			srFartherHome.Add(id);
		}
		return(safeness);
    }

    /**
     * Continues while the spot is a regular bar and the last score is not negative. The first
     * call, with safeness 0, depends only on the spot.
     */
    private static boolean StillSafeChecking(
        int spotInQuestion,
        int safeness)
    {
        boolean rv = false;
        if (CBgConsts.IsRegularBar(spotInQuestion) &&
            (safeness >= 0))
            rv = true;
        return (rv);
    }

    /**
     * Enters from the capture bar with the largest die, then with the smallest. Each entry is
     * followed by FindOneSafeMove with whichever die is left. boardRef here is the caller's spun
     * board.
     */
    private void FindSafeCaptureMoves(
                    CBoard boardRef,
                    CMovesPerTurn mpt,
                    CPlayerMove pm,
                    CShortReference srTotalCaptured,
                    short startingMoves,
                    CShortReference srFailSafe,
                    int startingSource)
	{
        // local variables:
        CBoard boardSpun = new CBoard();    // place to try out moves
        CMovesPerTurn mptSpun = new CMovesPerTurn();
        CPlayerMove pmSpun = new CPlayerMove();
        int dieValBig = mptRef.GetLargestDie();
        int dieValSmall = mptRef.GetSmallestDie();
        if ( (boardSpun != null) &&
             (mptSpun != null) &&
             (pmSpun != null) )
        {
            // The capture bar is the only source used for the first move.
            int barInJail = bgPieces.GetCaptureBar();

            FindSafeCaptureMoves(
                boardSpun,
                boardRef,
                mptSpun,
                mpt,
                pmSpun,
                pm,
                srTotalCaptured,
                startingMoves,
                srFailSafe,
                startingSource,
                dieValBig,
                barInJail);
            FindSafeCaptureMoves(
                boardSpun,
                boardRef,
                mptSpun,
                mpt,
                pmSpun,
                pm,
                srTotalCaptured,
                startingMoves,
                srFailSafe,
                startingSource,
                dieValSmall,
                barInJail);
        }
	}
	
    /**
     * Resets boardRef, mpt and pm from boardNew, mptRef and pmNew, then moves a captured piece out
     * with dieVal. It then runs FindOneSafeMove from startingSource with the die that mpt reports
     * as unused.
     */
    protected void FindSafeCaptureMoves(
                    CBoard boardSpun,
                    CBoard boardRef,
                    CMovesPerTurn mptSpun,
                    CMovesPerTurn mpt,
                    CPlayerMove pmSpun,
                    CPlayerMove pm,
                    CShortReference srTotalCaptured,
                    short startingMoves,
                    CShortReference srFailSafe,
                    int startingSource,
                    int dieVal,
                    int barInJail)
    {

        CIntReference heldReference = new CIntReference(startingSource);
        if (heldReference != null)
        {
            // move out of jail first, then look for the safest follow-up
            ResetStuff(
                boardRef,
                boardNew,
                bgPieces,
                mpt,
                mptRef,
                pm,
                pmNew,
                srTotalCaptured,
                startingMoves,
                srFailSafe,
                (short)0,
                heldReference,
                true);
            boardRef.DoAMove(
                bgPieces,
                mpt,
                pm,
                srTotalCaptured,
                barInJail,
                dieVal,
                false,
                0);
            // pm, which now holds the entry move, is the base that FindOneSafeMove resets its spun
            // records from; the winners go to pmRef.
            FindOneSafeMove(
                boardSpun,
                boardRef,
                mptSpun,
                mpt,
                pmSpun,
                pm,
                pmRef,
                srTotalCaptured,
                startingMoves,
                srFailSafe,
                heldReference,
                mpt.GetDieValueUnused());
        }
    }
    /**
     * Runs the two-move singles search twice: once with the largest die as the first move and once
     * with the smallest.
     */
    private void FindSafeSinglesMoves(
                    CBoard boardRef,
                    CMovesPerTurn mpt,
                    CPlayerMove pm,
                    CShortReference srTotalCaptured,
                    short startingMoves,
                    CShortReference srFailSafe,
                    int startingSource)
    {
        FindSafeSinglesMoves(
            boardRef,
            mpt,
            pm,
            srTotalCaptured,
            startingMoves,
            srFailSafe,
            startingSource,
            mptRef.GetLargestDie());
        FindSafeSinglesMoves(
            boardRef,
            mpt,
            pm,
            srTotalCaptured,
            startingMoves,
            srFailSafe,
            startingSource,
            mptRef.GetSmallestDie());
    }
    /**
     * For each start spot from inQuestion, resets boardRef, mpt and pm from boardNew, mptRef and
     * pmNew and tries a first move of dieVal there. Each success hands the position to
     * FindOneSafeMove, which tries every second move with the other die from the first bar. A -1
     * from that search also ends this outer loop.
     */
    private void FindSafeSinglesMoves(
                    CBoard boardRef,
                    CMovesPerTurn mpt,
                    CPlayerMove pm,
                    CShortReference srTotalCaptured,
                    short startingMoves,
                    CShortReference srFailSafe,
                    int inQuestion,
                    int dieVal)
    {
        CBoard boardSpun = new CBoard();    // place to try out moves
        CMovesPerTurn mptSpun = new CMovesPerTurn();
        CPlayerMove pmSpun = new CPlayerMove();
        CShortReference srTmp = new CShortReference();
        CIntReference heldReference = new CIntReference(inQuestion);
        CIntReference tmpInt = new CIntReference();
        int safeness = 0; // assume answer - this spot, and safer than anything else below
        int id = bgPieces.GetIncrement();
        if ( (boardSpun != null) &&
             (mptSpun != null) &&
             (pmSpun != null) &&
             (srTmp != null) &&
             (heldReference != null) &&
             (tmpInt != null) )
        {
            while (StillSafeChecking(heldReference.Get(), safeness))
            {
                ResetStuff(
                    boardRef,
                    boardNew,
                    bgPieces,
                    mpt,
                    mptRef,
                    pm,
                    pmNew,
                    srTotalCaptured,
                    startingMoves,
                    srFailSafe,
                    (short)0,
                    heldReference, 
                    false);
                if (boardRef.FindAndDoAMove(
                    bgPieces,
                    mpt,
                    pm,
                    srTotalCaptured,
                    srFailSafe,
                    heldReference,
                    dieVal,
                    false,
                    0))
                {
                    tmpInt.Set(bgPieces.GetFirstBar());
                    // The second search starts from the first bar held in tmpInt, uses its own
                    // counter srTmp, and receives srTotalCaptured's current value as its starting
                    // moves.
                    safeness = FindOneSafeMove(
                        boardSpun,
                        boardRef,
                        mptSpun,
                        mpt,
                        pmSpun,
                        pm,
                        pmRef,
                        srTmp,
                        (short)srTotalCaptured.Get(),
                        srFailSafe,
                        tmpInt,
                        mpt.GetDieValueUnused());
                    // heldReference is advanced here only after a successful first move.
                    heldReference.Add(id);
                }
            }
        }
    }
    /**
     * Writes iPieceOfAdvice into mpt for each move index from startingMoves up to pm's moves made
     * minus one, and writes none when startingMoves is not below that count. Example:
     * startingMoves 1 with 3 moves made marks indexes 1 and 2.
     */
    private static void SetRules(
        CMovesPerTurn mpt, 
        CPlayerMove pm,
        int iPieceOfAdvice,
        short startingMoves)
    {
        short mm = pm.GetMovesMade();
        for (short i = startingMoves; i < mm; i++)
        {
            mpt.SetPieceOfAdvice(iPieceOfAdvice, i);
        }
    }
    /**
     * Second pass over the chosen moves. It rebuilds boardNew from the must moves and replays
     * pmRef's remaining moves until the position is a race; if moves remain then, it replaces the
     * rest with the racing rules. pmRef is overwritten with pmNew only when moves remained,
     * otherwise it keeps the search result.
     */
    protected void CheckRacingAllInHome()
    {
        DoMustMoves();
        DoSafeMoves(pmRef.GetMustMoves(), true, false);
        if (sr.Get() > 0)
        {
            if (!boardNew.AllInHomeQuadrant(bgPieces))
                DoRacingNotAllInHome();
            // pmNew holding fewer moves than pmRef means some moves are still to be placed, and
            // the all-in-home rules place them.
            if (pmNew.GetMovesMade() < pmRef.GetMovesMade())
                DoRacingAllInHome();
            CopyPlayerMoves(pmRef, pmNew);
        }
    }
    /**
     * Replays pmRef's moves from index startingMove onto boardNew until CheckFunction holds or sr
     * reaches 0. With checkRacing the stop test is a race; otherwise it is all pieces in the home
     * quadrant. With setRules, pmNew's count is then recorded as moves remaining and the moves
     * from startingMove are marked as best racing moves.
     */
    private void DoSafeMoves(
                    short startingMove, 
                    boolean checkRacing, 
                    boolean setRules)
    {
        CBgMove move = null;
        short i = startingMove;

        while (!CheckFunction(checkRacing) && (sr.Get() > 0))
        {
            move = pmRef.GetMoveMade(i);
            boardNew.DoAMove(
                mptRef,
                pmNew,
                sr,
                move.GetSource(),
                move.GetDest());
            i++;
        }
        if (setRules)
        {
            mptRef.SetMovesRemaining(pmNew.GetMovesMade());
            SetRules(mptRef, pmNew, CAdviceExplain.BEST_RACING_MOVE, startingMove);
        }
    }

    /**
     * Chooses the stop test for DoSafeMoves, evaluated on boardNew for this player.
     */
    private boolean CheckFunction(
        boolean checkRacing)
    {
        boolean rv = false;
        if (checkRacing)
            rv = boardNew.RacingToWin(bgPieces);
        else
            rv = boardNew.AllInHomeQuadrant(bgPieces);
        return (rv);
    }

    private void DoRacingNotAllInHome()
    {
        // Index of the first move not yet replayed: pmRef's count minus the moves left. Example: 4
        // moves with 2 left gives 2.
        short startingMove = (short)(pmRef.GetMovesMade() - sr.Get());
        mptRef.SetMovesRemaining(startingMove);
        // Doubles replay pmRef's moves until all pieces are in the home quadrant; singles go
        // through the racing rules below.
        if (bDoubles)
            DoSafeMoves(startingMove, false, true);
        else
            DoSinglesRacingNotAllInHome(startingMove);
    }
    /**
     * With one move left, or more than two pieces racing, the original moves are replayed up to
     * home. With one or two racing pieces, pmNew starts as a copy of pmRef and the special rules
     * rewrite its destinations. With no racing pieces, only the copy is made.
     */
    protected void DoSinglesRacingNotAllInHome(
                    short startingMove)
    {
        int piecesRacing = boardNew.GetNumPiecesRacing(
            bgPieces);
        if (
            (sr.Get() == 1) ||
            (piecesRacing > 2))
        {
            DoSafeMoves(startingMove, false, true);
        }
        else
        {
            CopyPlayerMoves(pmNew, pmRef);
            if (piecesRacing == 2)
                DoSinglesRacingNotAllInHome2();
            else if (piecesRacing == 1)
                DoSinglesRacingNotAllInHome1();
        }
    }    
    /**
     * Two racing pieces: compares the pair of moves as played with the pair obtained by swapping
     * which die each source uses. The swap is kept when the sources differ, it lands on more empty
     * bars, MoreThan1Piece allows it, and all four destinations are in the home quadrant.
     */
    protected void DoSinglesRacingNotAllInHome2()
    {
        CBgMove moveInQuestion = new CBgMove();
        CBgMove move2 = new CBgMove();
        CIntReference srSource1 = new CIntReference();
        CIntReference srSource2 = new CIntReference();
        CIntReference srDest1 = new CIntReference();
        CIntReference srDest2 = new CIntReference();
        CIntReference srDestBar1 = new CIntReference();
        CIntReference srDestBar2 = new CIntReference();
        CIntReference srPiecesAhead = new CIntReference();
        CIntReference srPiecesAhead1 = new CIntReference();
        CIntReference srNumPiecesAhead2 = new CIntReference();
        CIntReference srNumPiecesAhead3 = new CIntReference();
        CShortReference srNumCovered1 = new CShortReference();
        CShortReference srNumCovered2 = new CShortReference();
        
        if (SetSinglesVars(
            moveInQuestion,
            move2,
            srSource1,
            srSource2,
            srDest1,
            srDest2,
            srDestBar1,
            srDestBar2,
            srPiecesAhead,
            srPiecesAhead1,
            srNumPiecesAhead2,
            srNumPiecesAhead3,
            srNumCovered1,
            srNumCovered2))
        {
            // numCovered counts destinations that are already occupied, so a larger numCovered1
            // means the swap covers more empty bars. Example: played destinations holding 2 and 1
            // pieces give 2; swapped ones holding 0 and 3 give 1.
            if ((srSource1.Get() != srSource2.Get()) &&
                (srNumCovered1.Get() > srNumCovered2.Get()) &&
                MoreThan1Piece(
                    srDestBar1.Get(), 
                    srPiecesAhead1.Get(), 
                    srNumCovered1.Get(), 
                    srNumCovered2.Get()) &&
                bgPieces.BarInHomeQuadrant(srDest1.Get()) &&
                bgPieces.BarInHomeQuadrant(srDest2.Get()) &&
                bgPieces.BarInHomeQuadrant(srDestBar1.Get()) &&
                bgPieces.BarInHomeQuadrant(srDestBar2.Get()))
            {
                moveInQuestion.SetDest(srDestBar1.Get());
                move2.SetDest(srDestBar2.Get());
                srPiecesAhead.Set(srPiecesAhead1.Get());
                srNumPiecesAhead2.Set(srNumPiecesAhead3.Get());
            }
            // The final destinations and the piece counts at them decide the advice codes.
            SetRacingRules(srPiecesAhead.Get(), srNumPiecesAhead2.Get(),
                moveInQuestion.GetDest(),
                move2.GetDest());
        }
    }
    /**
     * Reads pmNew's first two moves into the move copies and works out the swapped destinations:
     * source1 with the smallest die and source2 with the largest. Piece counts are taken on
     * boardNew at all four destinations. srNumCovered1 and srNumCovered2 receive how many of the
     * played and of the swapped destinations are occupied. pmNew must hold at least two moves.
     */
    private boolean SetSinglesVars(
                CBgMove moveInQuestion,
                CBgMove move2,
                CIntReference srSource1,
                CIntReference srSource2,
                CIntReference srDest1,
                CIntReference srDest2,
                CIntReference srDestBar1,
                CIntReference srDestBar2,
                CIntReference srPiecesAhead,
                CIntReference srPiecesAhead1,
                CIntReference srNumPiecesAhead2,
                CIntReference srNumPiecesAhead3,
                CShortReference srNumCovered1,
                CShortReference srNumCovered2)
        {
            boolean rv = (srSource1 != null) &&
            (srSource2 != null) &&
            (srDest1 != null) &&
            (srDest2 != null) &&
            (srDestBar1 != null) &&
            (srDestBar2 != null) &&
            (srPiecesAhead != null) &&
            (srPiecesAhead1 != null) &&
            (srNumPiecesAhead2 != null) &&
            (srNumPiecesAhead3 != null) &&
            (moveInQuestion != null) &&
            (move2 != null);
            if (rv)
            {
                moveInQuestion.Set(pmNew.GetMoveMade((short)0));
                move2.Set(pmNew.GetMoveMade((short)1));
                srSource1.Set(moveInQuestion.GetSource());
                srSource2.Set(move2.GetSource());
                srDest1.Set(moveInQuestion.GetDest());
                srDest2.Set(move2.GetDest());
                // destinations when the dice are swapped
                srDestBar1.Set(boardNew.GetDestBar(
                    bgPieces, srSource1.Get(), 
                    mptRef.GetSmallestDie()));
                srDestBar2.Set(boardNew.GetDestBar(
                    bgPieces, srSource2.Get(), 
                    mptRef.GetLargestDie()));
                // A destination of 30 is replaced by the player's home bar, so the count below
                // reads the home bar.
                if (srDestBar2.Get() == 30)
                    srDestBar2.Set(bgPieces.GetHomeBar());
                srPiecesAhead.Set(boardNew.GetNumPieces(srDest1.Get()));
                srPiecesAhead1.Set(boardNew.GetNumPieces(srDestBar1.Get()));
                srNumPiecesAhead2.Set(boardNew.GetNumPieces(srDest2.Get()));
                srNumPiecesAhead3.Set(boardNew.GetNumPieces(srDestBar2.Get()));
                // next, check which is already covered
                CheckCovered(
                    srNumCovered1, 
                    srPiecesAhead.Get(), 
                    srNumPiecesAhead2.Get());
                CheckCovered(
                    srNumCovered2, 
                    srPiecesAhead1.Get(), 
                    srNumPiecesAhead3.Get());
            }
            return (rv);
        }

    /**
     * Adds one for each positive count, giving 0, 1 or 2 for a pair on top of the reference's
     * current value.
     */
    private static void CheckCovered(
                    CShortReference srNumCovered1,
                    int srPiecesAhead,
                    int srNumPiecesAhead2)
    {
        CheckCovered(srNumCovered1, srPiecesAhead);
        CheckCovered(srNumCovered1, srNumPiecesAhead2);
    }

    private static void CheckCovered(
        CShortReference srNumCovered, 
        int srPieces)
    {
        if (srPieces > 0)
            srNumCovered.Add();
    }

    /**
     * Blocks the swap only when destBar1 is the home start, holds no pieces, and numCovered
     * exceeds numCovered2 by at most one; together with the caller's test, that means by exactly
     * one. Examples: 2 and 1 give false, 2 and 0 give true.
     */
    private boolean MoreThan1Piece(
                    int srDestBar1, 
                    int srNumPiecesAhead1, 
                    short srNumCovered, 
                    short srNumCovered2)
    {
        boolean answer = true;
        if (srDestBar1 == bgPieces.GetHomeStart())
        {
            if (srNumPiecesAhead1 <= 0)
                if (srNumCovered <= (srNumCovered2+1))
                    answer = false;
        }
        return (answer);
    }

    /**
     * Writes the chosen destinations, then sets advice: COVER_EMPTY_IN_HOME when covering an empty
     * home bar, MOVE_PIECE_HOME when bearing off, BEST_RACING_MOVE otherwise. A second cover is
     * only COVER_EMPTY_IN_HOME if it goes to a different bar than the first.
     */
    private void SetRacingRules(int srPiecesAhead, int srNumPiecesAhead2, 
        int dest1, int dest2)
    {
        // local variables:
        int advice = CAdviceExplain.BEST_RACING_MOVE;
        pmNew.GetMoveMade((short)0).SetDest(dest1);
        pmNew.GetMoveMade((short)1).SetDest(dest2);
        mptRef.SetMovesRemaining(pmNew.GetMovesMade());
        mptRef.SetPieceOfAdvice(
            (CoverEmptyInHome(srPiecesAhead, dest1)) ? 
                CAdviceExplain.COVER_EMPTY_IN_HOME : 
                CAdviceExplain.BEST_RACING_MOVE, (short)0);
        // A second move onto the home bar is MOVE_PIECE_HOME, and this is checked before the cover
        // rule.
        if (CBgConsts.IsHomeBar(dest2))
            advice = CAdviceExplain.MOVE_PIECE_HOME;
        else if (CoverEmptyInHome(srNumPiecesAhead2, dest2) &&
            (dest1 != dest2))
            advice = CAdviceExplain.COVER_EMPTY_IN_HOME;
        mptRef.SetPieceOfAdvice(advice, (short)1);
    }

    /**
     * True for a count of 0 at a destination in the player's home quadrant.
     */
    private boolean CoverEmptyInHome(int srPiecesAhead, int dest)
    {
        boolean rv = (srPiecesAhead == 0) &&
                      bgPieces.BarInHomeQuadrant(dest);
        return (rv);
    }
    /**
     * One racing piece. It chooses between keeping the played first destination (bSmall, leaving
     * the small die) and moving that piece with the small die (bBig, leaving the big die). It then
     * plays the leftover die with the all-in-home rules and sets the advice.
     */
    protected void DoSinglesRacingNotAllInHome1()
    {
        CBgMove moveInQuestion = new CBgMove();
        CBgMove move2 = new CBgMove();
        CIntReference srSource1 = new CIntReference();
        CIntReference srSource2 = new CIntReference();
        CIntReference srDest1 = new CIntReference();
        CIntReference srDest2 = new CIntReference();
        CIntReference srDestBar1 = new CIntReference();
        CIntReference srDestBar2 = new CIntReference();
        CIntReference srPiecesAhead = new CIntReference();
        CIntReference srPiecesAhead1 = new CIntReference();
        CIntReference srNumPiecesAhead2 = new CIntReference();
        CIntReference srNumPiecesAhead3 = new CIntReference();
        CShortReference srNumCovered1 = new CShortReference();
        CShortReference srNumCovered2 = new CShortReference();

        int diceBig = mptRef.GetLargestDie();
        int diceSmall = mptRef.GetSmallestDie();
        // spotSmall and spotBig are the bars SourceBarFromHome gives for each die, and spotSmallP
        // and spotBigP count the pieces on them.
        int spotSmall = bgPieces.SourceBarFromHome(diceSmall);
        int spotBig = bgPieces.SourceBarFromHome(diceBig);
        int spotSmallP = boardNew.GetNumPieces(spotSmall);
        int spotBigP = boardNew.GetNumPieces(spotBig);
        int piecesOnSingleton = 0;
        int firstPFrt = 0;
        CBoolReference bSmall = new CBoolReference();
        CBoolReference bBig = new CBoolReference();
        if (SetSinglesVars(
                moveInQuestion,
                move2,
                srSource1,
                srSource2,
                srDest1,
                srDest2,
                srDestBar1,
                srDestBar2,
                srPiecesAhead,
                srPiecesAhead1,
                srNumPiecesAhead2,
                srNumPiecesAhead3,
                srNumCovered1,
                srNumCovered2) &&
                (bSmall != null) &&
                (bBig != null))
        {
            boolean primPoint = bgPieces.BarInHomeQuadrant(srDest1.Get());
            boolean secPoint = bgPieces.BarInHomeQuadrant(srDestBar1.Get());
            // An empty spotBig is still counted as occupied when the small-die destination lies in
            // the home quadrant, is no farther from the home bar than spotBig, and no
            // home-quadrant bar beyond spotBig is occupied.
            if ((spotBigP == 0) &&
                secPoint &&
                (CBgConsts.GetDistance(
                    srDestBar1.Get(), 
                    bgPieces.GetHomeBar()) <=
                    CBgConsts.GetDistance(
                        spotBig,
                        bgPieces.GetHomeBar())))
            {
                if (!boardNew.FartherBarOccInHomeQuad(
                    bgPieces,
                    spotBig))
                    spotBigP = 1;
            }
            // With both destinations in the home quadrant, SetBMoves picks. Otherwise bSmall is
            // set to primPoint, and when that Set call returns false, bBig is set to secPoint.
            if (primPoint &&
                secPoint)
                SetBMoves(
                    spotSmall,
                    srDest1.Get(),
                    srDestBar1.Get() != bgPieces.GetHomeStart(),
                    srPiecesAhead.Get(),
                    srPiecesAhead1.Get(),
                    spotSmallP, 
                    spotBigP,
                    boardNew.FartherBarOccInHomeQuad(
                        bgPieces, 
                        srDestBar1.Get()),
                    bSmall, 
                    bBig);
            else if (!bSmall.Set(primPoint))
                bBig.Set(secPoint);
            // If either destination reaches home but no rule chose one, the played destination is
            // used.
            if ((primPoint || secPoint) && 
                !bSmall.Get() &&
                !bBig.Get())
                bSmall.Set(true);
            // With neither flag set, the moves stay as copied from pmRef and only the advice is
            // written.
            if (bSmall.Get() || bBig.Get())
            {
                DoSinglesRacingNotAllInHome1(
                    moveInQuestion,
                    move2,
                    bSmall.Get() ? srDest1.Get() : srDestBar1.Get(),
                    bSmall.Get() ? diceSmall : diceBig);
            }
            // The piece count at move2's destination is reduced by one, so a bar holding a single
            // piece counts as empty for the COVER_EMPTY_IN_HOME test.
            SetRacingRules(
                spotSmallP, 
                boardNew.GetNumPieces(move2.GetDest())-1,
                moveInQuestion.GetDest(), 
                move2.GetDest());
        }
    }	

    /**
     * Priority chain: the first matching rule sets one flag, and if none matches both stay unset.
     * The order is: spotSmall equals the played destination; spotSmall occupied and the played
     * destination empty; spotBig occupied, a farther home bar occupied and the swapped destination
     * empty; spotSmall occupied; spotBig occupied; played destination empty; swapped destination
     * empty when it is the home start.
     */
    private static void SetBMoves(
        int spotSmall, 
        int spotBigIdPSD, 
        boolean notHomeStart, 
        int piecesAheadPrim, 
        int piecesAheadSec, 
        int spotSmallP, 
        int spotBigP,
        boolean farOccInHome,
        CBoolReference bSmall, 
        CBoolReference bBig)
    {
        if (spotSmall == spotBigIdPSD)
            bSmall.Set(true);
        else if ((spotSmallP > 0) &&
            (piecesAheadPrim == 0))
            bSmall.Set(true);
        else if ((spotBigP > 0) &&
                farOccInHome &&
                (piecesAheadSec == 0))
            bBig.Set(true);
        else if (spotSmallP > 0)
            bSmall.Set(true);
        else if (spotBigP > 0)
            bBig.Set(true);
        else if (piecesAheadPrim == 0)
            bSmall.Set(true);
        else if ((piecesAheadSec == 0) &&	// can't double-cover home start
            !notHomeStart)
            bBig.Set(true);
    }

    /**
     * Rebuilds pmNew from scratch. The racing piece moves from moveInQuestion's source to dest,
     * and dieVal is then played with the all-in-home rules. The destinations of pmNew's first two
     * moves are copied back so SetRacingRules sees them.
     */
    protected void DoSinglesRacingNotAllInHome1(
        CBgMove moveInQuestion, 
        CBgMove move2, 
        int dest,
        int dieVal)
    {
        pmNew.Initialize();
        boardNew.DoAMove(
            mptRef,
            pmNew,
            sr,
            moveInQuestion.GetSource(),
            dest); 
        DoAMoveRacingAllInHome(dieVal);
        moveInQuestion.SetDest(pmNew.GetMoveMade(
            (short)0).GetDest());
        move2.SetDest(pmNew.GetMoveMade((short)1).GetDest());
    }


    /**
     * Tries bearing off with dieVal. When that succeeds and covering empty home bars still leaves
     * moves, FindAndDoAMove makes one more move of dieVal.
     */
    protected void DoAMoveRacingAllInHome(
        int dieVal)
    {
        if (boardNew.MoveAPieceToHome(
                bgPieces,
                mptRef,
                pmNew,
                sr, 
                dieVal))
            if (CoverDoublesBarsInHome(
                    sr, 
                    dieVal))
                boardNew.FindAndDoAMove(
                    bgPieces,
                    mptRef,
                    pmNew,
                    sr,
                    dieVal);
    }

    /**
     * For each empty home bar, moves chains of pieces dieVal apart from k steps behind, k = 1 or
     * more, while moves remain. Advice COVER_EMPTY_BAR marks the move landing on the target and
     * COVER_EMPTY_BAR_LEAD the intermediate ones. Returns true while moves remain.
     */
    protected boolean CoverDoublesBarsInHome(
        CShortReference srMoves,
        int dieVal)
    {
        short id = bgPieces.GetIncrement();
        // step is one die length in the player's direction. The first target is one step past home
        // start, so the first source checked is home start itself.
        int step = dieVal * id;
        int il = bgPieces.GetLastBar() + id;
        // for each empty home bar, try to cover it from bars one or more steps behind
        for (
            int i = bgPieces.GetHomeStart() + step;
            (i != il) && (srMoves.Get() > 0);
            i += id
            )
        {
            int source = i - step;
            // numSteps k looks k steps back from the target. The inner loop ends once the target
            // is filled, fewer than k moves remain, or the source leaves the home quadrant.
            for (
                short numSteps = 1;
                (boardNew.GetNumPieces(i) == 0) &&
                    (srMoves.Get() >= numSteps) &&
                    bgPieces.BarInHomeQuadrant(source);
                numSteps++, source -= step
                )
            {
                if (ShouldCoverEmptyBar(source, dieVal))
                {
                    // Moves a chain forward k times, one step each, ending on the target. Example
                    // with k = 2: a piece moves from i - 2*step to i - step
                    // (COVER_EMPTY_BAR_LEAD), then from i - step to i (COVER_EMPTY_BAR).
                    short j = 0;
                    while (j < numSteps)
                    {
                        boardNew.DoAMove(
                            bgPieces,
                            mptRef,
                            pmNew,
                            srMoves,
                            source,
                            dieVal,
                            false,
                            boardNew.GetDestBar(bgPieces, source, dieVal) == i ? CAdviceExplain.COVER_EMPTY_BAR : CAdviceExplain.COVER_EMPTY_BAR_LEAD);
                        j++;
                        source += step;
                    }
                }
            }
        }
        // Tells callers whether moves are left for further play.
        return (srMoves.Get() > 0);
    }

    /**
     * A source qualifies with two or more own pieces. A lone own piece qualifies only when
     * FartherBarOccInHomeQuad is false for the source and the three-argument check on its dieVal
     * destination relative to the source is true. Empty or opponent-held sources count as 0 and
     * never qualify.
     */
    protected boolean ShouldCoverEmptyBar(
        int source,
        int dieVal)
    {
        int numOwn = bgPieces.equals(boardNew.GetOccupied(source)) ?
            boardNew.GetNumPieces(source) : 0;
        boolean rv = (numOwn > 1) ||
            ((numOwn == 1) &&
             !boardNew.FartherBarOccInHomeQuad(bgPieces, source) &&
             boardNew.FartherBarOccInHomeQuad(
                bgPieces,
                boardNew.GetDestBar(bgPieces, source, dieVal),
                source));
        return (rv);
    }

    private void DoRacingAllInHome()
    {
        if (bDoubles)
            DoDoublesRacingAllInHome();
        else
            DoSinglesRacingAllInHome();
    }

    /**
     * Doubles use a single die value: bear off pieces, cover empty home bars, then keep making
     * moves of that value until none remain or none can be made.
     */
    protected void DoDoublesRacingAllInHome()
    {
        int dieVal = mptRef.GetDieValueOrig1();
        if (boardNew.MoveDoublesPiecesToHome(
                bgPieces,
                mptRef,
                pmNew,
                sr, 
                dieVal) &&
            CoverDoublesBarsInHome(sr, dieVal))
            while ((sr.Get() > 0) &&
                boardNew.FindAndDoAMove(
                    bgPieces,
                    mptRef,
                    pmNew,
                    sr,
                    dieVal))
                ;
    }

    /**
     * With one move left, the die is chosen as in FindSafestSinglesMoves. Otherwise both dice go
     * through the two-die rules, largest first.
     */
    protected void DoSinglesRacingAllInHome()
    {
        if (sr.Get() == 1)
        {
            int dieVal = pmRef.GetMovesMade() == 2 ?
                mptRef.GetDieValueUnused() :
                pmRef.GetDieUsed();
            DoAMoveRacingAllInHome(dieVal);
        }
        else
            DoSinglesRacingAllInHome(
                mptRef.GetLargestDie(), 
                mptRef.GetSmallestDie());
    }
    /**
     * Bears off and covers with both dice. If more than one move is still left, one move of each
     * die is made, largest first. A single leftover move is then played with the unused die.
     */
    protected void DoSinglesRacingAllInHome(
        int diceBig, 
        int diceSmall)
    {
        if (MovePiecesToHome(
                diceBig, 
                diceSmall) && 
            CoverBarsHome(
                diceBig, 
                diceSmall))
        {
            boardNew.FindAndDoAMove(
                bgPieces,
                mptRef,
                pmNew,
                sr,
                diceBig);
            boardNew.FindAndDoAMove(
                bgPieces,
                mptRef,
                pmNew,
                sr,
                diceSmall);
        }
        if (sr.Get() == 1)
            DoAMoveRacingAllInHome(mptRef.GetDieValueUnused());
    }
    /**
     * Bears off with the big die, then with the small one. If more than one move is still left,
     * CheckDo2Moves tries moving one piece the sum of the dice from the bar SourceBarFromHome
     * gives for that sum. Returns whether more than one move remains.
     */
    protected boolean MovePiecesToHome(
        int diceBig,
        int diceSmall)
    {
        boardNew.MoveAPieceToHome(
            bgPieces,
            mptRef,
            pmNew,
            sr, 
            diceBig);
        boardNew.MoveAPieceToHome(
            bgPieces,
            mptRef,
            pmNew,
            sr, 
            diceSmall);

        // With both dice unused, tries moving one piece by the sum of the dice to bear off.
        if (sr.Get() > 1)
            boardNew.CheckDo2Moves(
                bgPieces,
                mptRef,
                pmNew,
                sr,
                bgPieces.SourceBarFromHome((diceBig + diceSmall)),
                diceBig,
                diceSmall,
                CAdviceExplain.MOVE_PIECE_HOME_LEAD, 
                CAdviceExplain.MOVE_PIECE_HOME);
        return (sr.Get() > 1);
    }
    /**
     * Covers empty home bars with the small die, then with the big one. With more than one move
     * still left and a dice sum below 6, it tries covering with one piece moving the sum in two
     * steps. Returns whether more than one move remains.
     */
    protected boolean CoverBarsHome(
        int diceBig,
        int diceSmall)
    {
        CoverSinglesBarInHome(diceSmall);
        CoverSinglesBarInHome(diceBig);
        if (sr.Get() > 1)
        {
            short id = bgPieces.GetIncrement();
            if (
                ((diceBig + diceSmall) <
                6))
            {
                // The last source scanned is sum steps before the last bar, so the destination
                // never passes the last bar. Example: with sum 4, the scan runs from home start to
                // four steps before the last bar.
                for (
                    int i = bgPieces.GetHomeStart(),
                        il = bgPieces.GetLastBar() - (diceBig+diceSmall) * id + id;
                    (i != il) && (sr.Get() > 0);
                    i += id
                    )
                {
                    if (
                        ShouldCoverEmptyBar(
                            i,
                            (diceBig + diceSmall))
                        )
                    {
                        // Only an empty destination is covered. CheckDo2Moves tags the first move
                        // as the lead and the landing move as the cover.
                        if (
                            boardNew.GetNumPieces(
                                boardNew.GetDestBar(
                                    bgPieces,
                                    i,
                                    (diceBig + diceSmall)))
                            == 0)
                        {
                            boardNew.CheckDo2Moves(
                                bgPieces,
                                mptRef,
                                pmNew,
                                sr,
                                i,
                                diceBig,
                                diceSmall,
                                CAdviceExplain.COVER_EMPTY_BAR_LEAD, 
                                CAdviceExplain.COVER_EMPTY_BAR);
                        }
                    }
                }
            }
        }
        return (sr.Get() > 1);
    }
	
    /**
     * Covers with at most one move by giving CoverDoublesBarsInHome its own budget of 1. sr itself
     * is not passed, so it is lowered here when that budget is used up.
     */
    protected void CoverSinglesBarInHome(
        int dieVal)
    {
        CShortReference oneHome = new CShortReference(1);
        if (oneHome != null)
        {
            if (!CoverDoublesBarsInHome(
                oneHome, 
                dieVal))
                sr.Add(-1);
        }
    }

}
