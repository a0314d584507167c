/*
 * Models a 30-slot backgammon board and the move search, move execution and position scoring built
 * on it, for a light side and a dark side that step through the bars in opposite directions. Each
 * slot is a CBar holding an occupant code and a piece count; indices 0–23 are the playing bars, 28
 * and 29 hold captured light and dark pieces, and the value 30 is used throughout as "no bar".
 * Moves flow through DoAMove into CMovePiece, which records them in a CPlayerMove, while a
 * CShortReference counts the moves left in the turn. The move-choosing helpers work on scratch
 * CBoard copies and rewind them with CBgMoves.ResetStuff before each trial. They also rely on the
 * bgPieces, mpt, pm and sr fields, which only the five-argument constructor sets.
 */
package ralvatro;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import ralsania.CBoolReference;
import ralsania.CIntReference;
import ralsania.CShortReference;

/**
 * Board state plus the analysis used to pick and play moves; most queries answer false, -1, null
 * or 30 rather than throwing when the board failed to initialize or an index is out of range.
 */
public class CBoard {

	// member variables
	private boolean bInitialized = false;
	/**
	 * Thirty bar slots, indexed as described by CBgConsts; only allocated by the constructors, so
	 * every method assumes length 30.
	 */
	private CBar[] bar;
	/**
	 * The side to move, used by the choosing helpers (DoAMoveIfNotBlocked, GetSinglesMoves,
	 * FindRestOfSinglesMoves and their private callees) instead of a parameter.
	 */
	private CBgPieces bgPieces;
	private CMovesPerTurn mpt;
	private CPlayerMove pm;
	/**
	 * Moves remaining in the turn for the stored context; DoAMove decrements it once per
	 * successful move.
	 */
	private CShortReference sr;

	// constructor
	public CBoard() { this(false); }

	// constructor
	public CBoard(CBoard board, CBgPieces bgPieces, CMovesPerTurn mpt, CPlayerMove pm, CShortReference sr) {
		// Copies the bars first, then attaches the turn context, so the copy can play moves for
		// the same side without touching the source board's pieces.
		this(board);
		this.bgPieces = bgPieces;
		this.mpt = mpt;
		this.pm = pm;
		this.sr = sr;
	}

	// constructor
	public CBoard(boolean setStandard) {
		// Allocates all thirty bars up front; the board reports itself initialized only once the
		// loop has filled every slot.
		if ((bar = new CBar[30]) != null) {
			int i = 0;
			for (; i < 30 && (bar[i] = new CBar()) != null; i++) { }
			// The loop exits early only if a slot stays null, so i reaching 30 means every bar
			// exists.
			bInitialized = (i == 30) ? true : false;
			if (setStandard) { SetStandardPosition(); }
		}
	}

	// constructor
	public CBoard(CBoard board) {
		this(false);
		Set(board);
	}

	// assignment operator for CBoard
	public boolean Set(CBoard bd) {
		boolean returnValue = false;
		// Either board being uninitialized, or bd being null, leaves this board unchanged and
		// returns false.
		if (returnValue = (Initialized() && (bd != null) && bd.Initialized())) {
			for (int i = 0; i < 30; i++) { GetBar(i).Set(bd.GetBar(i)); }
		}
		return returnValue;
	}

	// member query functions
	public boolean Initialized() { return bInitialized; }
	/**
	 * Returns the live internal array, so writes through it change this board.
	 */
	public CBar[] GetBarArray() { return bar; }
	public CBar GetBar(int bar_index) {
		if (ValidBar(bar_index)) { return bar[bar_index]; }
		else { return null; }
	}
	/**
	 * A bar is usable only when the board initialized and CBgConsts accepts the index; GetBar, the
	 * occupant queries and the setters all route through here.
	 */
	private boolean ValidBar(int bar_index) {
		boolean returnValue = false;
		if (Initialized() && CBgConsts.ValidBar(bar_index)) { returnValue = true; }
		return returnValue;
	}

	// Methods affecting board state
	public boolean SetStandardPosition() {
		boolean returnValue = false;
		if (returnValue = Clear()) {
			bar[0].SetOccupiedAndNumPieces (CBgPieces.LIGHT_PIECES, 2);
			bar[5].SetOccupiedAndNumPieces (CBgPieces.DARK_PIECES, 5);
			bar[7].SetOccupiedAndNumPieces (CBgPieces.DARK_PIECES, 3);
			bar[11].SetOccupiedAndNumPieces (CBgPieces.LIGHT_PIECES, 5);
			bar[12].SetOccupiedAndNumPieces (CBgPieces.DARK_PIECES, 5);
			bar[16].SetOccupiedAndNumPieces (CBgPieces.LIGHT_PIECES, 3);
			bar[18].SetOccupiedAndNumPieces (CBgPieces.LIGHT_PIECES, 5);
			bar[23].SetOccupiedAndNumPieces (CBgPieces.DARK_PIECES, 2);
		}
		return returnValue;
	}
	private boolean Clear() {
		boolean returnValue = false;
		if (returnValue = Initialized()) {
			for (int i = 0; i < 30; i++) { bar[i].Clear(); }
		}
		return returnValue;
	}

	// query member variables
	public boolean GameIsOver() {
		boolean returnValue = false;
		// Checks both sides, so the game counts as over as soon as either side has all fifteen
		// pieces on its home bar.
		if (AllInHome (new CBgPieces(CBgPieces.LIGHT_PIECES)) || AllInHome (new CBgPieces(CBgPieces.DARK_PIECES))) { returnValue = true; }
		return returnValue;
	}
	public boolean AllInHome(CBgPieces pieces) {
		boolean returnValue = false;
		if (pieces != null) {
			// Fifteen is a full side, as set by SetStandardPosition; an invalid home bar yields -1
			// and so false.
			if (GetNumPieces (pieces.GetHomeBar()) == 15) { returnValue = true; }
		}
		return returnValue;
	}
	/**
	 * An invalid index, or a board that failed to initialize, reports INVALID_BGPIECE. This
	 * matches neither side nor UNOCCUPIED.
	 */
	public int GetOccupied(int bar_index) {
		if (ValidBar(bar_index)) { return bar[bar_index].GetOccupied(); }
		else { return CBgPieces.INVALID_BGPIECE; }
	}
	public CBgPieces GetOccupiedPieces(int bar_index) {
		if (ValidBar(bar_index)) { return bar[bar_index].GetOccupiedPieces(); }
		else { return null; }
	}
	/**
	 * Returns -1 for an invalid index, so callers comparing the result with 0 or 1 treat such a
	 * bar as neither empty nor a single piece.
	 */
	public int GetNumPieces(int bar_index) {
		if (ValidBar(bar_index)) { return bar[bar_index].GetNumPieces(); }
		else { return -1; }
	}

	// Methods affecting board state
	private boolean SetOccupied(int bar_index, int occupied) {
		boolean returnValue = false;
		if (returnValue = ValidBar(bar_index)) { bar[bar_index].SetOccupied(occupied); }
		return returnValue;
	}
	private boolean SetNumPieces(int bar_index, int numPieces) {
		boolean returnValue = false;
		if (returnValue = ValidBar(bar_index)) { bar[bar_index].SetNumPieces(numPieces); }
		return returnValue;
	}

	// Query
	public boolean Validate() {
		boolean returnValue = false;
		// The position counts as valid when at least one side, light or dark, still has a move
		// available.
		if (AtLeastOneMove (new CBgPieces(CBgPieces.LIGHT_PIECES)) || AtLeastOneMove (new CBgPieces(CBgPieces.DARK_PIECES))) { returnValue = true; }
		return returnValue;
	}
	/**
	 * Decides in three stages: captured pieces can move only if their re-entry range is open; a
	 * side with everything in its home quadrant is treated as able to move; otherwise the scan
	 * stops at the first own bar whose next six bars are not all blocked.
	 */
	public boolean AtLeastOneMove(CBgPieces pieces) {
		boolean returnValue = false;
		if (pieces != null) {
			// With pieces on the capture bar, no other bar is examined, because those pieces must
			// re-enter first.
			if (PiecesCaptured (pieces)) { returnValue = !IsCapturedAndBlocked (pieces); }
			else if (!(returnValue = AllInHomeQuadrant (pieces))) {
				int bar_index = 0;
				for (; bar_index < 30 && !returnValue; bar_index++) {
					if (pieces.equals (GetOccupied (bar_index))) { returnValue = !IsBlocked (bar_index); }
				}
			}
		}
		return returnValue;
	}
	/**
	 * IsCaptured yields 28 or 29 for a side with captured pieces, so this asks whether that
	 * capture bar's entry range is fully blocked.
	 */
	private boolean IsCapturedAndBlocked(CBgPieces pieces) { return IsBlocked (IsCaptured (pieces)); }
	private boolean IsBlocked(int bar_index) {
		boolean returnValue = false;
		CBgPieces pieces = GetOccupiedPieces (bar_index);
		// The bound check runs before pieces is used, so passing 30 (no captured pieces) returns
		// false without touching the null occupant. Empty regular bars are not checked and also
		// return false.
		if (bar_index < 30 && (CBgConsts.IsCaptureBar (bar_index) || (CBgConsts.IsRegularBar (bar_index) && !pieces.IsUnoccupied())))
		{ returnValue = IsQuadrantBlocked (bar_index, pieces); }
		return returnValue;
	}

	// checks a range of 6 bars by default
	private boolean IsQuadrantBlocked(int bar_index, CBgPieces pieces) { return IsQuadrantBlocked (bar_index, pieces, 6); }
	/**
	 * Returns true only when every bar from the first checked bar up to the range end holds two or
	 * more opponent pieces. A side entirely in its home quadrant, or null pieces, gives false. If
	 * first equals last, the loop never runs and the result stays true.
	 */
	public boolean IsQuadrantBlocked(int bar_index, CBgPieces pieces, int maxRange) {
		boolean returnValue = false;
		if (pieces != null && !AllInHomeQuadrant (pieces)) {
			short increment = pieces.GetIncrement();
			int first = GetBlockedRangeFirst (bar_index, increment);
			// CBgPieces works out the end of the range from the first bar, the direction and
			// maxRange; the loop stops on equality, so the end bar itself is not checked.
			int last = pieces.GetBlockedRangeLast (first, increment, maxRange);
			for (returnValue = true; first != last && returnValue; first += increment) { returnValue = IsBarBlocked (first, pieces); }
		}
		return returnValue;
	}
	// Captured pieces start checking at the entry point of the board; others at the bar after their own.
	private static int GetBlockedRangeFirst(int bar_index, short increment) {
		// Any index that is neither a capture bar nor a regular bar maps to -1.
		int returnValue = -1;
		// Light pieces captured on bar 28 re-enter from bar 0; dark pieces on bar 29 re-enter from
		// bar 23.
		if (bar_index == 28) { returnValue = 0; }
		else if (bar_index == 29) { returnValue = 23; }
		else if (CBgConsts.IsRegularBar (bar_index)) { returnValue = bar_index + increment; }
		return returnValue;
	}
	public boolean PiecesCaptured(CBgPieces pieces) {
		boolean returnValue = false;
		if (pieces != null) {
			if (IsCaptured (pieces) != 30) { returnValue = true; }
		}
		return returnValue;
	}
	/**
	 * Returns the side's own capture bar when it holds pieces, otherwise 30; a side that is
	 * neither light nor dark also gets 30.
	 */
	private int IsCaptured(CBgPieces pieces) {
		int bar = 30;
		if (pieces.IsLight() && GetNumPieces (28) > 0) { bar = 28; }
		else if (pieces.IsDark() && GetNumPieces (29) > 0) { bar = 29; }
		return bar;
	}
	/**
	 * A bar blocks a side when it holds two or more of the opposing side's pieces; a single
	 * opposing piece can be hit, so it does not block.
	 */
	public boolean IsBarBlocked(int bar_index, CBgPieces pieces) {
		boolean returnValue = false;
		if (pieces != null && ValidBar (bar_index)) {
			if (GetOccupiedPieces (bar_index).equals (pieces.GetOpposingPlayer()) && GetNumPieces (bar_index) > 1) { returnValue = true; }
		}
		return returnValue;
	}
	/**
	 * Emptying a bar marks its occupant as UNOCCUPIED, so later occupant comparisons do not match
	 * either side.
	 */
	public boolean RemovePiece(int bar_index) {
		boolean returnValue = false;
		if (returnValue = ValidBar (bar_index)) {
			SetNumPieces (bar_index, (GetNumPieces (bar_index) - 1));
			if (GetNumPieces (bar_index) == 0) { SetOccupied (bar_index, CBgPieces.UNOCCUPIED); }
		}
		return returnValue;
	}
	/**
	 * Starts at the side's first bar and steps toward home; the walk ends only on a bar owned by
	 * this side, so the side must have a piece on the board.
	 */
	public int GetFirstOccupiedBar(CBgPieces pieces) {
		int occupied = pieces.GetFirstBar();
		short increment = pieces.GetIncrement();
		boolean found = false;
		while (!found) {
			found = pieces.equals (GetOccupied (occupied));
			occupied += increment;
		}
		// The loop advances once more after the match, so one step is undone to return the bar
		// that matched.
		return (occupied - increment);
	}
	public boolean FartherBarOccInHomeQuad(CBgPieces pieces, int start_bar) { return FartherBarOccInHomeQuad (pieces, start_bar, 30); }
	/**
	 * Walks backward, away from home, from the bar before start_bar. With the default end it stops
	 * after the home-start bar, so it asks whether any own piece sits farther from home within the
	 * home quadrant.
	 */
	public boolean FartherBarOccInHomeQuad(CBgPieces pieces, int start_bar, int end_bar) {
		short increment = pieces.GetIncrement();
		int bar = start_bar - increment;
		// 30 is the "use default" marker; the bar one step before the home start becomes the
		// exclusive stop.
		end_bar = (end_bar == 30) ? (pieces.GetHomeStart() - increment) : end_bar;
		boolean returnValue = false;
		while (bar != end_bar && !returnValue) {
			returnValue = pieces.equals (GetOccupied (bar));
			bar -= increment;
		}
		return returnValue;
	}
	/**
	 * True when neither side has captured pieces and no opponent piece occupies any bar after this
	 * side's rearmost piece, meaning the two sides have passed each other.
	 */
	public boolean RacingToWin(CBgPieces pieces) {
		CBgPieces opponent = pieces.GetOpposingPlayer();
		boolean returnValue = (PiecesCaptured (pieces) || PiecesCaptured (opponent)) ? false : true;
		boolean pieces_seen = false;
		short increment = pieces.GetIncrement();
		int first_bar = pieces.GetFirstBar();
		int last_bar = pieces.GetLastBar() + increment;
		for (int occupied = first_bar; occupied != last_bar && returnValue; occupied += increment) {
			// Until the first own piece is met, opponent pieces behind it are ignored; after that
			// any opponent-occupied bar ends the scan with false.
			if (!pieces_seen) { pieces_seen = pieces.equals (GetOccupied (occupied)); }
			else { returnValue = !opponent.equals (GetOccupied (occupied)); }
		}
		return returnValue;
	}
	/**
	 * True when the side has nothing captured and no own piece on the bars from its first bar up
	 * to, but not including, its home start.
	 */
	public boolean AllInHomeQuadrant(CBgPieces pieces) {
		boolean returnValue = !PiecesCaptured (pieces);
		int bar = pieces.GetFirstBar();
		int home_start = pieces.GetHomeStart();
		short increment = pieces.GetIncrement();
		if (returnValue) { for (; bar != home_start && returnValue; bar += increment) { if (pieces.equals (GetOccupied (bar))) { returnValue = false; } } }
		return returnValue;
	}

	// Method for moving within the board class.
	public boolean MovePiece(CPlayerMove pm, CMovesPerTurn mpt) { return CMovePiece.MovePiece (this, pm, mpt); }
	/**
	 * Writes the occupant and bumps the count in one step, e.g. an empty bar becomes the given
	 * occupant with 1 piece. The index goes straight to the array without a ValidBar check.
	 */
	public void AddPiece(int occupied, int bar_index) { bar[bar_index].SetOccupiedAndNumPieces (occupied, GetNumPieces (bar_index) + 1); }
	public boolean AtLeastOneMoveWithRoll(CBgPieces pieces, CMovesPerTurn mpt, CPlayerMove pm, CDice dice, CExperienceLevel el) {
		return CBgMoves.AtLeastOneMoveWithRoll (this, pieces, mpt, pm, dice, el);
	}
	/**
	 * Gives the bar exactly first_die bars from bearing off: die 1 yields the last bar, die 3
	 * yields the last bar minus two steps.
	 */
	public static int SourceBarFromHome(CBgPieces pieces, int first_die) {
		short increment = pieces.GetIncrement();
		int source = pieces.GetLastBar() - increment * first_die + increment;
		return source;
	}
	/**
	 * Re-entry lands die − 1 steps past the first bar, so die 1 enters on the first bar itself.
	 */
	private static int GetDestCaptureBar(CBgPieces pieces, int die)	{ return pieces.GetFirstBar() + (die - 1) * pieces.GetIncrement(); }
	/**
	 * Returns 30 when no destination exists. Captured pieces re-enter by die. A piece not yet
	 * reaching the bar that bears off exactly with this die moves by die × increment. A piece at
	 * or beyond that bar can only bear off, and only if the whole side is in its home quadrant and
	 * the piece is either an exact fit or has no own piece behind it in the quadrant.
	 */
	public int GetDestBar(CBgPieces pieces, int start_bar, int die) {
		int destination = 30;
		int amount = pieces.GetIncrement() * die;
		int first_source = pieces.SourceBarFromHome (die);
		if (CBgConsts.IsCaptureBar (start_bar)) { destination = GetDestCaptureBar (pieces, die); }
		else if (!(((pieces.IsLight() && (start_bar < first_source)) || (pieces.IsDark() && (start_bar > first_source))))) {
			if (AllInHomeQuadrant (pieces) && (start_bar == first_source || !FartherBarOccInHomeQuad (pieces, start_bar))) { destination = pieces.GetHomeBar(); }
		}
		else { destination = start_bar + amount; }
		return destination;
	}
	/**
	 * Plays source→dest with no must-move marking and no advice code.
	 */
	public boolean DoAMove(CMovesPerTurn mpt, CPlayerMove pm, CShortReference sr, int source, int dest) {
		return DoAMove (mpt, pm, sr, source, dest, false, 0);
	}
	public boolean DoAMove(CBgPieces pieces, CMovesPerTurn mpt, CPlayerMove pm, CShortReference sr, int source, int die, boolean must, int pieceOfAdvice) {
		return DoAMove (mpt, pm, sr, source, GetDestBar (pieces, source, die), must, pieceOfAdvice);
	}
	public boolean DoAMove(CBgPieces pieces, CMovesPerTurn mpt, CPlayerMove pm, CShortReference sr, int source, boolean must) {
		return DoAMove (pieces, mpt, pm, sr, source, must, 0);
	}
	public boolean DoAMove(CBgPieces pieces, CMovesPerTurn mpt, CPlayerMove pm, CShortReference sr, int source, boolean must, int pieceOfAdvice) {
		return DoAMove (pieces, mpt, pm, sr, source, mpt.GetDieValueOrig1(), must, pieceOfAdvice);
	}
	/**
	 * Records source and dest in pm before moving because CMovePiece reads the move from pm. Only
	 * a successful move uses up one of sr's remaining moves and records the die, the must-move
	 * count and the advice.
	 */
	public boolean DoAMove(CMovesPerTurn mpt, CPlayerMove pm, CShortReference sr, int source, int dest, boolean must, int pieceOfAdvice) {
		boolean returnValue = false;
		pm.GetMove().Set (source, dest);
		if (returnValue = MovePiece (pm, mpt)) {
			sr.Add (-1);
			pm.SetDieUsed (mpt.GetDieValueUsed());
			if (must) { pm.IncMustMoves ((short)1); }
			// The advice index is read after MovePiece returns, so GetMovesMade() − 1 points at
			// the move just played.
			if (pieceOfAdvice != 0) { mpt.SetPieceOfAdvice (pieceOfAdvice, (short)(pm.GetMovesMade() - 1)); }
		}
		return returnValue;
	}

	/**
	 * Plays moves with the first original die, scanning forward from start_bar_ref.
	 */
	public boolean FindAMove(CBgPieces pieces, CMovesPerTurn mpt, CPlayerMove pm, CShortReference sr, CShortReference move_count, CIntReference start_bar_ref) {
		return FindAMove (pieces, mpt, pm, sr, move_count, start_bar_ref, true);
	}
	public boolean FindAMove(CBgPieces pieces, CMovesPerTurn mpt, CPlayerMove pm, CShortReference sr, CShortReference move_count, CIntReference start_bar_ref, boolean doMove) {
		return FindAMove (pieces, mpt, pm, sr, move_count, start_bar_ref, mpt.GetDieValueOrig1(), doMove);
	}
	public boolean FindAMove(CBgPieces pieces, CMovesPerTurn mpt, CPlayerMove pm, CShortReference sr, CShortReference move_count, CIntReference start_bar_ref, int die) {
		return FindAMove (pieces, mpt, pm, sr, move_count, start_bar_ref, die, true);
	}
	// Without doMove, stops at the first bar a move can be made from and leaves start_bar_ref there.
	public boolean FindAMove(CBgPieces pieces, CMovesPerTurn mpt, CPlayerMove pm, CShortReference sr, CShortReference move_count, CIntReference start_bar_ref, int test_die, boolean doMove) {
		int moved_to = 30;
		short increment = pieces.GetIncrement();
		CBoolReference blocked = new CBoolReference (false);
		CBoolReference totalFound = new CBoolReference (false);
		boolean returnValue = (blocked != null && totalFound != null) ? true : false;
		// Stops once start_bar_ref leaves the regular bars, once no moves remain, once the side
		// has pieces captured or all borne off, or, in search mode, once a movable bar is found.
		// The result records only whether start_bar_ref is still on a regular bar, so false means
		// the scan ran off the board.
		while (returnValue && (returnValue = CBgConsts.IsRegularBar (start_bar_ref.Get())) && ShouldDoRestOfMoves (pieces, sr.Get()) && (doMove || !blocked.Get())) {
			totalFound.Set (true);
			// totalFound was just set, so a found move clears it and keeps start_bar_ref on the
			// same bar; in play mode that bar is tried again and can give up another piece.
			if ((moved_to = CanMoveFromBar (pieces, start_bar_ref.Get(), test_die)) != 30) {
				DoMoveStuff (mpt, pm, sr, start_bar_ref.Get(), moved_to, move_count, doMove, blocked, totalFound);
			}
			// Advances only when this bar gave no move, e.g. if bars k and k+inc are empty and
			// k+2·inc moves, play mode retries k+2·inc until it yields nothing.
			if (totalFound.Get() && returnValue) { start_bar_ref.Add (increment); }
		}
		return returnValue;
	}
	/**
	 * roll_left is the count of moves left; a side with captured pieces must re-enter first, and a
	 * side with everything home has nothing to move.
	 */
	public boolean ShouldDoRestOfMoves(CBgPieces pieces, short roll_left) { return (roll_left > 0 && !PiecesCaptured (pieces) && !AllInHome (pieces)) ? true : false; }
	/**
	 * Returns the destination bar for test_die, or 30 when the bar is not this side's, the die
	 * gives no destination, or the destination is held by two or more opposing pieces.
	 */
	private int CanMoveFromBar(CBgPieces pieces, int bar_index, int test_die) {
		int moved_from = 30;
		if (GetOccupiedPieces (bar_index).equals (pieces)) {
			if ((moved_from = GetDestBar (pieces, bar_index, test_die)) != 30 && IsBarBlocked (moved_from, pieces)) { moved_from = 30; }
		}
		return moved_from;
	}
	/**
	 * Counts the found move in both modes; play mode plays it at once, search mode sets blocked so
	 * FindAMove stops at this bar.
	 */
	private void DoMoveStuff(CMovesPerTurn mpt, CPlayerMove pm, CShortReference sr, int start_bar, int dest_bar, CShortReference move_count, boolean doMove, CBoolReference blocked, CBoolReference totalFound) {
		move_count.Add();
		totalFound.Set (false);
		if (doMove) { DoAMove (mpt, pm, sr, start_bar, dest_bar); }
		else { blocked.Set (true); }
	}
	/**
	 * Judges whether the recorded move at must_moves − 1 was forced, using the first original die
	 * and a fresh counter of one remaining move.
	 */
	public boolean MustMove(CBgPieces pieces, CMovesPerTurn mpt, CPlayerMove pm, short must_moves) {
		CShortReference sr = new CShortReference (1);
		CShortReference move_count = new CShortReference (0);
		CIntReference start_bar_ref = new CIntReference (pieces.GetFirstBar());
		int start_bar = pm.GetMoveMade ((short)(must_moves - 1)).GetSource();
		int desired_bar = pm.GetMoveMade ((short)(must_moves - 1)).GetDest();
		int test_die = mpt.GetDieValueOrig1();
		boolean returnValue = false;
		// A bear-off counts as forced when the die is 6, when the source bar is now empty, or when
		// the piece was closer to home than the die, e.g. distance 3 with die 5.
		if (desired_bar == pieces.GetHomeBar()) { returnValue = (test_die == 6 || GetNumPieces (start_bar) == 0 || CBgConsts.GetDistance (start_bar, desired_bar) < test_die) ? true : false; }
		else if (sr != null && move_count != null && start_bar_ref != null) {
			// Search mode from the side's first bar: no movable bar means the move was forced; so
			// does the first movable bar bearing off while the recorded source lay outside the
			// home quadrant.
			if (!FindAMove (pieces, mpt, pm, sr, move_count, start_bar_ref, false)) { returnValue = true; }
			else if (GetDestBar (pieces, start_bar_ref.Get(), test_die) == pieces.GetHomeBar() && !pieces.BarInHomeQuadrant (start_bar)) { returnValue = true; }
		}
		return returnValue;
	}
	/**
	 * Uses the stored context and marks the move as a must move with MUST_MOVE advice. The move is
	 * attempted only when capt_bar holds two or more pieces opposing bgPieces.
	 */
	public boolean DoAMoveIfNotBlocked(int source, int capt_bar, int destination) {
		boolean returnValue = false;
		if (IsBarBlocked (capt_bar, bgPieces)) { returnValue = DoAMove (mpt, pm, sr, source, destination, true, CAdviceExplain.MUST_MOVE); }
		return returnValue;
	}
	/**
	 * Scores source→dest1 and source→dest2 by the moves each leaves on a scratch board. The second
	 * option is scored only when the first gives at most two, and the pair is compared only if
	 * both stay at or below two.
	 */
	public void DoMostCaptureMoves(int source, int dest1, int dest2) {
		short moves_found1 = GetSinglesCaptureMoves (source, dest1);
		if (moves_found1 <= 2) {
			short moves_found2 = GetSinglesCaptureMoves (source, dest2);
			if (moves_found2 <= 2) { FindAndDo2Moves (moves_found1, moves_found2, source, dest1, source, dest2); }
		}
	}
	/**
	 * Trial-plays source→dest on a scratch board rewound from this board and its context with
	 * this.sr's count, then counts up to two follow-ups with the unused die. A count above this
	 * board's remaining moves plays the pair here at once.
	 */
	private short GetSinglesCaptureMoves(int source, int dest) {
		CBoard bd = new CBoard();
		CMovesPerTurn mpt = new CMovesPerTurn();
		CPlayerMove pm = new CPlayerMove();
		CShortReference sr = new CShortReference (-1);
		CShortReference move_count = new CShortReference();
		CIntReference start_bar_ref = new CIntReference();
		if (bd != null && mpt != null && pm != null && sr != null && move_count != null) {
			// The move counter is reset to 1 here, so the trial move itself is already counted in
			// the result.
			CBgMoves.ResetStuff (bd, this, bgPieces, mpt, this.mpt, pm, this.pm, sr, this.sr.Get(), move_count, (short)1, start_bar_ref, true);
			bd.DoAMove (mpt, pm, sr, source, dest);
			bd.Find2Moves (bgPieces, mpt, pm, sr, move_count, start_bar_ref);
			if (move_count.Get() > this.sr.Get()) { FindAndDo2Moves (source, dest, false, false, true, 0, 0); }
		}
		return move_count.Get();
	}
	/**
	 * Searches with the die not yet used; after one hit the scan resumes one bar further on, so
	 * move_count can reach two.
	 */
	public void Find2Moves(CBgPieces pieces, CMovesPerTurn mpt, CPlayerMove pm, CShortReference sr, CShortReference move_count, CIntReference start_bar_ref) {
		int test_die = mpt.GetDieValueUnused();
		if (FindAMove (pieces, mpt, pm, sr, move_count, start_bar_ref, test_die, false)) {
			start_bar_ref.Add (pieces.GetIncrement());
			sr.Add();
			FindAMove (pieces, mpt, pm, sr, move_count, start_bar_ref, test_die, false);
		}
	}
	/**
	 * Clears move_count, finds the first bar that can move with die starting from start_bar_ref,
	 * then plays from that bar. Nothing is played if the search runs off the board.
	 */
	public boolean FindAndDoAMove(CBgPieces pieces, CMovesPerTurn mpt, CPlayerMove pm, CShortReference sr, CShortReference move_count, CIntReference start_bar_ref, int die, boolean must, int pieceOfAdvice) {
		boolean returnValue = false;
		move_count.Set (0);
		if (FindAMove (pieces, mpt, pm, sr, move_count, start_bar_ref, die, false)) { returnValue = DoAMove (pieces, mpt, pm, sr, start_bar_ref.Get(), die, must, pieceOfAdvice); }
		return returnValue;
	}
	public boolean FindAndDoAMove(CBgPieces pieces, CMovesPerTurn mpt, CPlayerMove pm, CShortReference sr, int die, boolean must, int pieceOfAdvice) {
		boolean returnValue = false;
		CShortReference move_count = new CShortReference (0);
		CIntReference start_bar_ref = new CIntReference (pieces.GetFirstBar());
		if (move_count != null && start_bar_ref != null) { returnValue = FindAndDoAMove (pieces, mpt, pm, sr, move_count, start_bar_ref, die, must, pieceOfAdvice); }
		return returnValue;
	}
	/**
	 * Searches only from the home start onward and tags the move MOVE_FROM_FARTHEST; it is never
	 * marked as a must move.
	 */
	public boolean FindAndDoAMove(CBgPieces pieces, CMovesPerTurn mpt, CPlayerMove pm, CShortReference sr, int die) {
		boolean returnValue = false;
		CShortReference move_count = new CShortReference (0);
		CIntReference start_bar_ref = new CIntReference (pieces.GetHomeStart());
		if (start_bar_ref != null) { returnValue = FindAndDoAMove (pieces, mpt, pm, sr, move_count, start_bar_ref, die, false, CAdviceExplain.MOVE_FROM_FARTHEST); }
		return returnValue;
	}
	/**
	 * Plays the first move, tagged psa1 when must1 is set and FIRST_MOVE otherwise. The unused die
	 * is searched only if the first move succeeded and do2 is set.
	 */
	private boolean FindAndDo2Moves(int source, int dest, boolean must1, boolean must2, boolean do2, int psa1, int psa2) {
		boolean returnValue = DoAMove (mpt, pm, sr, source, dest, must1, must1 ? psa1 : CAdviceExplain.FIRST_MOVE);
		if (returnValue && do2) { returnValue = FindAndDoAMove (bgPieces, mpt, pm, sr, mpt.GetDieValueUnused(), must2, must2 ? psa2 : CAdviceExplain.FIRST_MOVE); }
		return returnValue;
	}	
	/**
	 * Equal counts play option 1, marked as must with LARGEST_DIE_MOVE only when a single move was
	 * possible. Unequal counts play the option with more moves, both marked must, e.g. found1 = 2
	 * and found2 = 1 plays source1→dest1 and then a second move.
	 */
	private void FindAndDo2Moves(short moves_found1, short moves_found2, int source1, int dest1, int source2, int dest2) {
		if (moves_found1 == moves_found2) {
			FindAndDo2Moves (source1, dest1, (moves_found1 == 1), false, (moves_found1 > 1), (moves_found1 == 1) ? CAdviceExplain.LARGEST_DIE_MOVE : CAdviceExplain.FIRST_MOVE, 0);
		}
		else { FindAndDo2Moves ((moves_found1 > moves_found2) ? source1 : source2, (moves_found1 > moves_found2) ? dest1 : dest2, true, true, (Math.max (moves_found1, moves_found2) > 1), CAdviceExplain.ALLOWS_BOTH_MOVES, CAdviceExplain.MUST_MOVE); }
	}
	/**
	 * Scores single-die options on a scratch copy sharing this board's side but with its own mpt,
	 * pm and sr. The returned value 3 signals that moves were already played on this board; any
	 * other value is the number of singles found on the scratch board.
	 */
	public short GetSinglesMoves(CIntReference source, CShortReference move_count, int initial_die, CIntReference dest1, CIntReference dest2, CIntReference die1, CIntReference die2) {
		short moves_found = 0;
		CMovesPerTurn mpt = new CMovesPerTurn();
		CPlayerMove pm = new CPlayerMove();
		CShortReference sr = new CShortReference (-1);
		CBoard bd = new CBoard (this, bgPieces, mpt, pm, sr);
		int offset = 0;
		if (bd != null && mpt != null && pm != null && sr != null) {
			moves_found = bd.GetSinglesMoves (this, this.mpt, this.pm, move_count, this.sr.Get(), initial_die, source, dest1, dest2, die1, die2);
			// A recorded source other than 30 makes the bear-off check run even when no singles
			// were counted.
			if (moves_found > offset || source.Get() != 30) {
				boolean singlesHome = bd.FindSinglesHomeMoves (source.Get(), initial_die, dest1, move_count, moves_found);
				// && binds before ||, so this plays when two singles were found and initial_die is
				// the larger die, or whenever the bear-off check succeeded on its own.
				if (moves_found == 2 && initial_die > this.mpt.GetOtherDie (initial_die) || singlesHome) {
					boolean must2 = (singlesHome && move_count.Get() == 2) ? true : false;
					FindAndDo2SinglesMoves (source.Get(), initial_die, singlesHome, must2, (move_count.Get() > 1), CBgMoves.GetMustOrFirstRule (singlesHome), CBgMoves.GetMustOrFirstRule (must2));
					moves_found = 3;
				}
				else { bd.AdjustSinglesMoves (sr.Get(), source.Get(), initial_die, dest1, move_count, moves_found); }
			}
		}
		return moves_found;
	}
	/**
	 * Runs on the scratch board with bd as the original, trying each start bar in turn.
	 * start_bar_ref carries across iterations while each trial rewinds this board, so every
	 * candidate starts from the same position.
	 */
	private short GetSinglesMoves(CBoard bd, CMovesPerTurn mpt, CPlayerMove pm, CShortReference move_count_ref, short roll_left, int test_die, CIntReference gen_start_bar_ref, CIntReference dest1, CIntReference dest2, CIntReference die1, CIntReference die2) {
		boolean done = false;
		CIntReference start_bar_ref = new CIntReference (bgPieces.GetFirstBar());
		CIntReference destination_bar_ref = new CIntReference (0);
		CShortReference move_count = new CShortReference (0);
		CShortReference singles_found = new CShortReference (0);
		while (move_count != null && singles_found != null && start_bar_ref != null && destination_bar_ref != null && !done) {
			// restore this board from the original before trying the next starting bar
			CBgMoves.ResetStuff (this, bd, bgPieces, this.mpt, mpt, this.pm, pm, sr, roll_left, move_count, (short)0, destination_bar_ref, true);
			// done becomes true once no further bar can move with test_die.
			if ((done = !FindAMove (bgPieces, this.mpt, this.pm, sr, move_count, start_bar_ref, test_die, false)) == false) {
				// The follow-up search writes its start bar into destination_bar_ref; 30 there
				// records that no second move exists after this one.
				if (!DoAndFindAMove (bgPieces, this.mpt, this.pm, sr, start_bar_ref.Get(), test_die, destination_bar_ref, move_count)) { destination_bar_ref.Set (30); }
				short last_single = singles_found.Get();
				done = SetSinglesMoves (move_count.Get(), move_count_ref, roll_left, gen_start_bar_ref, dest1, start_bar_ref, destination_bar_ref.Get(), singles_found, die1, die2);
				// When the second single is found, dest2 is searched from just past the follow-up
				// bar using the other die; if nothing is found it falls back to the follow-up bar
				// itself.
				if ((last_single == 1) && (singles_found.Get() == 2)) {
					dest2.Set (destination_bar_ref.Get() + bgPieces.GetIncrement());
					if (!FindAMove (bgPieces, this.mpt, this.pm, sr, move_count, dest2, this.mpt.GetOtherDie (test_die), false)) { dest2.Set (destination_bar_ref.Get()); }
				}
			}
		}
		CBgMoves.ResetStuff (this, bd, bgPieces, this.mpt, mpt, this.pm, pm, sr, roll_left, move_count, (short)0, destination_bar_ref, true);
		return singles_found.Get();
	}
	private boolean DoAndFindAMove(CBgPieces pieces, CMovesPerTurn mpt, CPlayerMove pm, CShortReference sr, int start_bar, int die, CIntReference start_bar_ref, CShortReference move_count) {
		DoAMove (pieces, mpt, pm, sr, start_bar, die, false, 0);
		return FindAMove (pieces, mpt, pm, sr, move_count, start_bar_ref, mpt.GetDieValueUnused(), false);
	}
	/**
	 * Keeps the best move count seen and the start bar and follow-up bar that produced it. A
	 * candidate scoring exactly roll_left counts as a single. Returns true once the start bar
	 * leaves the regular bars or two singles have been counted.
	 */
	private boolean SetSinglesMoves(short moves_found, CShortReference move_count_ref, short roll_left, CIntReference gen_start_bar_ref, CIntReference dest1, CIntReference start_bar_ref, int destination, CShortReference singles_found, CIntReference die1, CIntReference die2) {
		if (moves_found > move_count_ref.Get() || moves_found == 2) {
			move_count_ref.Set (moves_found);
			// The start and destination are replaced when nothing was recorded yet (30), when
			// die1/die2 are both given and differ from this candidate's destination and start, or
			// when neither was given.
			if (gen_start_bar_ref.Get() == 30 || dest1.Get() == 30 || (die1 != null && die2 != null && die1.Get() != destination && die2.Get() != start_bar_ref.Get()) || (die1 == null && die2 == null)) {
				gen_start_bar_ref.Set (start_bar_ref.Get());
				dest1.Set (destination);
			}
		}
		if (moves_found == roll_left) { (singles_found).Add(); }
		start_bar_ref.Add (bgPieces.GetIncrement());
		boolean done = (!CBgConsts.IsRegularBar (start_bar_ref.Get()) || (singles_found.Get() == 2)) ? true : false;
		return done;
	}

	/**
	 * Plays from source on this scratch board, then checks whether source, inside the home
	 * quadrant, bears off with both dice or the side is fully home. sr is saved first and restored
	 * at the end, so the adjustments below leave the caller's move count unchanged.
	 */
	private boolean FindSinglesHomeMoves(int source, int initial_die, CIntReference dest1, CShortReference move_count, short moves_found) {
		boolean returnValue = false;
		int second_die = mpt.GetOtherDie (initial_die);
		short old_sr_val = sr.Get();
		FindAndDo2SinglesMoves (source, initial_die, false, false, (move_count.Get() > 1), 0, 0);
		if (move_count.Get() > 0 && bgPieces.BarInHomeQuadrant (source)) {
			int home_bar = bgPieces.GetHomeBar();
			if (returnValue = (AllInHome (bgPieces) || GetDestBar (bgPieces, source, initial_die) == home_bar && GetDestBar (bgPieces, source, second_die) == home_bar)) {
				// With fewer than three moves, and either one move or a dest1 that does not bear
				// off with the second die, one extra move is granted and the counted moves are
				// trimmed.
				if (move_count.Get() < 3 && (move_count.Get() == 1 || (GetDestBar (bgPieces, dest1.Get(), second_die) != home_bar))) { sr.Add(); AdjustSinglesMoves (sr.Get(), source, initial_die, dest1, move_count, moves_found); }
			}
		}
		sr.Set (old_sr_val);
		return returnValue;
	}
	public void FindAndDo2SinglesMoves(int start_bar, int die, boolean must1, boolean must2, boolean do2, int psa1, int psa2) { FindAndDo2Moves (start_bar, GetDestBar (bgPieces, start_bar, die), must1, must2, do2, psa1, psa2); }
	/**
	 * When a move was already found it continues from dest1 with the other die, carrying dest1's
	 * home-quadrant status; the scan then starts one bar past the source on a copy of the move
	 * count.
	 */
	private void AdjustSinglesMoves(short adjust_or_sr, int source, int die, CIntReference dest1, CShortReference move_count, short moves_found) {
		boolean is2Home = false;
		boolean is1Home = bgPieces.BarInHomeQuadrant (source);
		if (move_count.Get() >= 2) { is2Home = bgPieces.BarInHomeQuadrant (dest1.Get()); }
		if (moves_found >= 1) { source = dest1.Get(); die = mpt.GetOtherDie (die); is1Home = is2Home; }
		CIntReference start_bar = new CIntReference (source + bgPieces.GetIncrement());
		CShortReference adjust_or_sr2 = new CShortReference (adjust_or_sr);
		if (start_bar != null && adjust_or_sr2 != null) { AdjustSinglesMoves (adjust_or_sr2, move_count, start_bar, die, source, is1Home); }
	}
	private void AdjustSinglesMoves(CShortReference adjust_or_sr2, CShortReference move_count, CIntReference start_bar, int die, int source, boolean is1Home) {
		// Skips bars that are only the die destination of source holding a single piece, and bars
		// that would bear off when three moves were counted from outside the home quadrant. Each
		// skip removes one counted move and gives one back to the copy of sr.
		while (FindAMove (bgPieces, this.mpt, this.pm, adjust_or_sr2, move_count, start_bar, die, false) && ((start_bar.Get() == GetDestBar (bgPieces, source, die) && GetNumPieces (start_bar.Get()) == 1) || (bgPieces.GetHomeBar() == GetDestBar (bgPieces, start_bar.Get(), die) && move_count.Get() == 3 && !is1Home))) {
			start_bar.Add (bgPieces.GetIncrement());
			move_count.Add (-1);
			(adjust_or_sr2).Add (1);
		}
		if (CBgConsts.GetDistance (start_bar.Get(), GetDestBar (bgPieces, start_bar.Get(), die)) < die) { move_count.Add (-1); }	// if went off in singles, remove it
	}
	/**
	 * Compares two options by moves_found and, on ties, by singles and by how their sources and
	 * start bars cross over, then plays the chosen one on this board.
	 */
	public void FindRestOfSinglesMoves(short moves_found1, short moves_found2, short singles_found1, short singles_found2, int max_gen_source1, int max_gen_start_bar1, int max_gen_source2, int max_gen_start_bar2, int max_gen_destination1, int max_gen_destination2) {
		if (moves_found1 != moves_found2) {
			// side 1 means option 1 found more moves, so option 1's source and bar are played.
			int side = (moves_found1 < moves_found2) ? 0 : 1;
			boolean must2 = ((side != 0) ? singles_found1 : singles_found2) == 2;
			FindAndDo2SinglesMoves ((side != 0) ? max_gen_source1 : max_gen_source2, (side != 0) ? max_gen_destination1 : max_gen_destination2, true, must2, true, CAdviceExplain.ALLOWS_BOTH_MOVES, CBgMoves.GetMustOrFirstRule (must2));
		}
		else {
			if (moves_found1 == 1) {
				// With one move each, the option with more singles wins (ties go to option 1); the
				// two boolean tests check whether each option's source is the other's start bar,
				// both ways or either way.
				DoSinglesTimesEqual ((singles_found1 >= singles_found2) ? max_gen_source1 : max_gen_source2, (singles_found1 >= singles_found2) ? max_gen_destination1 : max_gen_destination2, (singles_found1 == singles_found2), (singles_found1 == 2), (max_gen_source1 == max_gen_start_bar2 && max_gen_source2 == max_gen_start_bar1), (max_gen_source1 == max_gen_start_bar2 || max_gen_source2 == max_gen_start_bar1));
			}
			else if (Math.max (singles_found1, singles_found2) > 0) {
				if ((singles_found1 == singles_found2) || singles_found1 > 0) {
					DoAMove (bgPieces, mpt, pm, sr, max_gen_source1, max_gen_destination1, (singles_found1 == 1), CBgMoves.GetMustOrFirstRule (singles_found1 == 1));
				}
				else { DoAMove (bgPieces, mpt, pm, sr, max_gen_source2, max_gen_destination2, (singles_found2 == 1), CBgMoves.GetMustOrFirstRule (singles_found2 == 1)); }
			}
		}
	}

	/**
	 * With equal singles both moves are must only for two singles with crossing sources; otherwise
	 * only the first is must, and only if one source matches the other's start bar.
	 */
	private void DoSinglesTimesEqual(int start_bar, int destination, boolean sameSource, boolean isTwoSingles, boolean sameDestination, boolean matchingSource) {
		boolean must1 = false;
		boolean must2 = false;
		if (sameSource) { must1 = (isTwoSingles ? sameDestination : false); must2 = must1; }
		else { must1 = matchingSource; }
		FindAndDo2SinglesMoves (start_bar, destination, must1, must2, true, CBgMoves.GetMustOrFirstRule (must1), CBgMoves.GetMustOrFirstRule (must2));
	}
	
	/**
	 * Scans the bars after start_bar up to last_bar for blot_pieces' own pieces. Each one within
	 * six bars adds 1 to treat_equal_multiple_as_best (2 if that bar lies in the opponent's home
	 * quadrant), unless start_bar is in blot_pieces' own home quadrant. multiple_treat is a value
	 * parameter, so the increment is seen only through the return.
	 */
	public short GetBlockedBars(CBgPieces blot_pieces, short multiple_treat, CShortReference treat_equal_multiple_as_best, int start_bar, int last_bar, short increment) {
		boolean one_treat = false;
		CBgPieces pieces = blot_pieces.GetOpposingPlayer();
		int capture_bar = blot_pieces.GetCaptureBar();
		for (int bar = start_bar + increment; bar != last_bar; bar += increment) {
			if (blot_pieces.equals (GetOccupied (bar))) {
				one_treat = true;
				if (CBgConsts.GetDistance (start_bar, bar) <= 6 && !blot_pieces.BarInHomeQuadrant (start_bar)) {
					treat_equal_multiple_as_best.Add();
					if (pieces.BarInHomeQuadrant (bar)) { treat_equal_multiple_as_best.Add(); }
				}
			}
		}
		if (GetNumPieces (capture_bar) > 0) { one_treat = true; }
		// Captured pieces of blot_pieces also count as a threat; the extra threat is counted only
		// when start_bar is outside the opponent's home quadrant.
		if (one_treat && !pieces.BarInHomeQuadrant (start_bar)) { multiple_treat++; }
		return multiple_treat;
	}
	/**
	 * Counts home-quadrant bars, from home start through the last bar, that hold exactly one own
	 * piece.
	 */
	public short NumOpenInHomeQuad(CBgPieces pieces) {
		short num_open = 0;
		short increment = pieces.GetIncrement();
		int bar = pieces.GetHomeStart();
		int last_bar = pieces.GetLastBar() + increment;
		while (bar != last_bar) {
			if (OpenPiece (pieces, bar)) { num_open++; }
			bar += increment;
		}
		return num_open;
	}
	public boolean OpenPiece(CBgPieces pieces, int bar) {
		boolean returnValue = false;
		if (pieces.equals (GetOccupied (bar)) && GetNumPieces (bar) == 1) { returnValue = true; }
		return returnValue;
	}
	/**
	 * True when the side has pieces captured and the given bar is not its own capture bar.
	 */
	public boolean PiecesCapturedForBlocks(CBgPieces pieces, int bar) {
		boolean returnValue = false;
		if (PiecesCaptured (pieces) && bar != pieces.GetCaptureBar()) { returnValue = true; }
		return returnValue;
	}
	/**
	 * Each borne-off piece takes 6 off a side's weighted distance; the result is my − 6 −
	 * opponent, e.g. 100 and 90 give 4.
	 */
	public short IsBehind(CBgPieces pieces) {
		int my_dist = DistanceFromHome (pieces) - (6 * GetNumPieces (pieces.GetHomeBar()));
		CBgPieces opponent = pieces.GetOpposingPlayer();
		int op_dist = DistanceFromHome (opponent) - (6 * GetNumPieces (opponent.GetHomeBar()));
		return (short)((my_dist - 6) - op_dist);
	}
	/**
	 * Sums weighted distances for the capture bar and every own-occupied bar. The capture bar is
	 * always included, and an empty one adds 0 through its zero count.
	 */
	private short DistanceFromHome(CBgPieces pieces) {
		short increment = pieces.GetIncrement();
		int bar = pieces.GetFirstBar();
		int last_bar = pieces.GetLastBar() + increment;
		int home_bar = pieces.GetHomeBar();
		boolean normal = RacingToWin(pieces);
		short dist_from_home = DistanceFromHome(pieces, pieces.GetCaptureBar(), home_bar, normal);
		while (bar != last_bar) {			
			if (pieces.equals (GetOccupied (bar))) { dist_from_home += DistanceFromHome(pieces, bar, home_bar, normal); }
			bar += increment;
		}
		return dist_from_home;
	}
	/**
	 * dist 0 gives (0−1)/6 = 0 under Java's truncating division, so borne-off pieces get no bonus.
	 */
	private short DistanceFromHome(CBgPieces pieces, int bar, int home_bar, boolean normal) {
		short dist = (short) CBgConsts.GetDistance (bar, home_bar);
		// weight the distance by which group of six bars the piece is in
		short posit = (short)((dist - 1)/ 6);
		// Racing weights the second, third and fourth groups by +6, +18 and +24; otherwise only
		// the fifth group gets +6. For example dist 8 while racing is group 1, giving 14, and 3
		// pieces make 42.
		if (normal) {
			if (posit == 1) { dist += 6; }
			else if (posit == 2) { dist += 18; }
			else if (posit == 3) { dist += 24; }
		}
		else if (posit == 4) { dist += 6; }
		dist *= GetNumPieces (bar);
		return dist;
	}
	/**
	 * Returns -1 unless the side is fully in its home quadrant. Otherwise it counts bars with zero
	 * pieces from the side's rearmost piece to the last bar; opponent-held bars count as occupied.
	 */
	public short NumUnOccupiedInHomeQuad(CBgPieces pieces) {
		short num_unoccupied = -1;
		if (AllInHomeQuadrant (pieces)) {
			short increment = pieces.GetIncrement();
			int start_bar = GetFirstOccupiedBar (pieces);
			int last_bar = pieces.GetLastBar() + increment;
			num_unoccupied = 0;
			for (int bar = start_bar; bar != last_bar; bar += increment) {
				if (GetNumPieces (bar) == 0) { num_unoccupied += 1; }
			}
		}
		return num_unoccupied;	
	}
	/**
	 * For each own bar outside the home quadrant that is not racing, adds its piece count times
	 * the opponent pieces between the next bar and the home start plus the opponent's captured
	 * pieces, e.g. 2 pieces × (3 + 1) = 8.
	 */
	public short GetPiecesRacingForHome(CBgPieces pieces) {
		short num_pcs_racing = 0;
		short increment = pieces.GetIncrement();
		int start_bar = pieces.GetFirstBar();
		int last_bar = pieces.GetLastBar() + increment;
		CBgPieces opponent = pieces.GetOpposingPlayer();
		for (int bar = start_bar; bar != last_bar; bar += increment) {
			if (pieces.equals (GetOccupied (bar)) == true && !IsPieceRacing (pieces, bar) && !pieces.BarInHomeQuadrant (bar)) {
				num_pcs_racing += (GetNumPieces (bar) * GetNumberOfPieces (opponent, bar + increment, pieces.GetHomeStart(), increment));
			}
		}
		return num_pcs_racing;
	}
	public boolean IsPieceRacing(CBgPieces pieces, int bar) { return IsPieceRacing (pieces, bar, false); }
	/**
	 * False when the opponent has captured pieces, or when the bar is not this side's unless
	 * assume_occ is set; otherwise true only if no opponent piece sits on any later bar up to the
	 * last bar.
	 */
	public boolean IsPieceRacing(CBgPieces pieces, int bar, boolean assume_occ) {
		CBgPieces opponent = pieces.GetOpposingPlayer();
		boolean returnValue = (PiecesCaptured (opponent) || (!assume_occ && !pieces.equals (GetOccupied (bar))) ) ? false : true;
		short increment = pieces.GetIncrement();
		int last_bar = pieces.GetLastBar() + increment;
		if (returnValue) {
			for (int next_bar = bar + increment; returnValue && next_bar != last_bar; next_bar += increment) {
				returnValue = !opponent.equals (GetOccupied (next_bar)) ? true : false;
			}
		}
		return returnValue;
	}
	/**
	 * Starts from the side's captured count, so captured pieces are always included regardless of
	 * the range.
	 */
	private short GetNumberOfPieces(CBgPieces pieces, int start_bar, int last_bar, int increment) {
		int num_captured = GetNumPieces (pieces.GetCaptureBar());
		short num_pieces = (short)num_captured;
		for (int bar = start_bar; bar != last_bar; bar += increment) {
			if (pieces.equals (GetOccupied (bar))) { num_pieces += (short)GetNumPieces (bar); }
		}
		return num_pieces;
	}
	/**
	 * True when the side has borne off at least one piece or when any of its bars holds a racing
	 * piece.
	 */
	public boolean NoPiecesRacing(CBgPieces pieces) {
		boolean returnValue = (GetNumPieces (pieces.GetHomeBar()) > 0) ? true : false;
		short increment = pieces.GetIncrement();
		int bar = pieces.GetFirstBar();
		int last_bar = pieces.GetLastBar() + increment;
		for (; bar != last_bar && returnValue == false; bar += increment) {
			if (IsPieceRacing (pieces, bar)) { returnValue = true; }
		}
		return returnValue;
	}
	/**
	 * Walks from just before the home start back to the first bar, summing own pieces outside the
	 * home quadrant.
	 */
	public int GetNumPiecesRacing(CBgPieces pieces) {
		short increment = pieces.GetIncrement();
		int bar = pieces.GetHomeStart() - increment;
		int last_bar = pieces.GetFirstBar() - increment;
		int num_pieces = 0;
		for (; bar != last_bar; bar -= increment) {
			if (pieces.equals (GetOccupied (bar)) == true) { num_pieces += GetNumPieces (bar); }
		}
		return num_pieces;
	}
	/**
	 * Plays the piece that bears off exactly with die. If that bar is not this side's, it plays
	 * the rearmost piece instead, but only when no own piece lies farther back in the home
	 * quadrant. Returns whether any moves remain.
	 */
	public boolean MoveAPieceToHome(CBgPieces pieces, CMovesPerTurn mpt, CPlayerMove pm, CShortReference sr, int die) {
		int source = pieces.SourceBarFromHome (die);
		if (!pieces.equals (GetOccupied (source))) { source = FartherBarOccInHomeQuad (pieces, source) ? 30 : GetFirstOccupiedBar (pieces); }
		if (source != 30) { DoAMove (pieces, mpt, pm, sr, source, die, false, CAdviceExplain.MOVE_PIECE_HOME); }
		return (sr.Get() > 0) ? true : false;
	}
	/**
	 * Tries one die, then two, three and four dice stacked on one piece, stopping at the first
	 * multiple that reports done.
	 */
	public boolean MoveDoublesPiecesToHome(CBgPieces pieces, CMovesPerTurn mpt, CPlayerMove pm, CShortReference sr, int die) {
		boolean done = false;
		for (short multiples = 1; multiples <= 4 && !done; multiples++) { done = MoveDoublesPiecesToHome (pieces, mpt, pm, sr, die, multiples); }
		return (sr.Get() > 0) ? true : false;
	}
	/**
	 * A multiple whose total exceeds 6 reports done, ending the outer loop, e.g. die 4 stops at
	 * multiples = 2.
	 */
	private boolean MoveDoublesPiecesToHome(CBgPieces pieces, CMovesPerTurn mpt, CPlayerMove pm, CShortReference sr, int die, short multiples) {
		int total_value = die * multiples;
		boolean done = true;
		if (total_value <= 6) {
			int next_bar = pieces.SourceBarFromHome (total_value);
			short move_counter = 0;
			int home_bar = pieces.GetHomeBar();
			// Repeats while enough moves remain for a whole chain and the bar total_value from
			// bearing off still holds an own piece.
			while (sr.Get() > multiples - 1 && pieces.equals (GetOccupied (next_bar))) {
				for (short side_back = 0; side_back < multiples; side_back++) {
					// Steps one piece home one die at a time: die 2 with multiples 3 plays from
					// the bars 6, 4 and 2 from bearing off. Only the step that reaches the home
					// bar is tagged MOVE_PIECE_HOME.
					int source = pieces.SourceBarFromHome (die * (multiples - side_back));
					int pieceOfAdvice = (GetDestBar (pieces, source, die) == home_bar) ? CAdviceExplain.MOVE_PIECE_HOME : CAdviceExplain.MOVE_PIECE_HOME_LEAD;
					DoAMove (pieces, mpt, pm, sr, source, die, false, pieceOfAdvice);
				}
			}
			// Done once fewer moves remain than this multiple needs.
			done = (sr.Get() <= multiples - 1) ? true : false;
		}
		return done;
	}
	/**
	 * Plays test_die1 from source, then test_die2 from the bar that die leads to; nothing happens
	 * unless source is this side's.
	 */
	public void CheckDo2Moves(CBgPieces pieces, CMovesPerTurn mpt, CPlayerMove pm, CShortReference sr, int source, int test_die1, int test_die2, int psa1, int psa2) {
		if (pieces.equals (GetOccupied (source))) {
			DoAMove (pieces, mpt, pm, sr, source, test_die1, false, psa1);
			DoAMove (pieces, mpt, pm, sr, GetDestBar (pieces, source, test_die1), test_die2, false, psa2);
		}
	}
	/**
	 * True when every recorded destination is racing; no recorded moves gives true.
	 */
	public boolean AllDestsRacing(CBgPieces pieces, CPlayerMove pm) {
		short move_index = 0;
		short num_moves = pm.GetMovesMade();
		while (move_index < num_moves && IsPieceRacing (pieces, pm.GetMoveMade (move_index).GetDest())) { move_index++; }
		return (move_index < num_moves) ? false : true;
	}
	public boolean SeeIfWithin5(CBgPieces pieces, int start_bar, int last_bar, short increment) { return SeeIfWithin5 (pieces, start_bar, last_bar, increment, false); }
	/**
	 * Walks from current_bar until last_bar, which must be reachable by steps of increment, and
	 * reports whether any own piece is met, optionally skipping racing ones.
	 */
	public boolean SeeIfWithin5(CBgPieces pieces, int current_bar, int last_bar, short increment, boolean exclude_racing) {
		boolean returnValue = false;
		while (!returnValue && current_bar != last_bar) {
			returnValue = pieces.equals (GetOccupied (current_bar));
			if (returnValue && exclude_racing && IsPieceRacing (pieces, current_bar)) { returnValue = false; }
			current_bar += increment;
		}
		return returnValue;
	}
	/**
	 * Checks each of the six bars before the home start; a single own piece there needs another
	 * own piece within six bars behind or six bars ahead. The first such piece without one returns
	 * false, and no single pieces gives true.
	 */
	public boolean PieceWithinSix(CBgPieces pieces) {
		boolean returnValue = true;
		short increment = pieces.GetIncrement();
		int first_bar = pieces.GetHomeStart();
		for (int bar = first_bar - (6 * increment); bar != first_bar && returnValue; bar += increment) {
			if (pieces.equals (GetOccupied (bar)) && GetNumPieces (bar) == 1) {
				returnValue = SeeIfWithin5 (pieces, bar - (6 * increment), bar, increment) ? true : SeeIfWithin5 (pieces, bar + increment, bar + (6 * increment) + increment, increment);
			}
		}
		return returnValue;
	}
	/**
	 * Counts recorded moves that crossed into the home quadrant from outside, then adds the own
	 * pieces still outside it.
	 */
	public int PiecesNotInHome(CBgPieces pieces, CPlayerMove pm) {
		int pieces_not_home = 0;
		CBgMove pm_move = null;
		for (short move_index = 0; move_index < pm.GetMovesMade(); move_index++) {
			pm_move = pm.GetMoveMade (move_index);
			if (!pieces.BarInHomeQuadrant (pm_move.GetSource()) && pieces.BarInHomeQuadrant (pm_move.GetDest())) { pieces_not_home++; }
		}
		return pieces_not_home + GetNumPiecesRacing (pieces);
	}
	/**
	 * bothPieces is not consulted; any positive count is enough.
	 */
	private static boolean EnoughPieces(int pieces, boolean bothPieces) { return (pieces > 0) ? true : false; }
	public boolean PiecesIn1stHalf(CBgPieces pieces, boolean bothPieces) {
		int pieces_seen = 0;
		// Light scans bars 0 up to 12 and dark scans from 23 toward 11, ending as soon as one own
		// piece is seen.
		int start_bar = (pieces.IsLight()) ? 0 : 23;
		int last_bar = (pieces.IsLight()) ? 12 : 11;
		short increment = pieces.GetIncrement();
		int index = start_bar;
		while (!EnoughPieces (pieces_seen, bothPieces) && index != last_bar) {
			if (pieces.equals (GetOccupied (index))) { pieces_seen += GetNumPieces (index); }
			index += increment;
		}
		return EnoughPieces (pieces_seen, bothPieces);
	}

	// persistence functions
	public boolean Write(DataOutputStream os) {
		boolean returnValue = true;
		for (int i = 0; i < 30 && returnValue; i++) { returnValue = bar[i].Write (os); }
		return returnValue;
	}
	/**
	 * Reads bars in the same order Write uses, so a stream must come from Write; a failure stops
	 * the loop with earlier bars already replaced.
	 */
	public boolean Read(DataInputStream is) {
		boolean returnValue = true;
		for (int i = 0; i < 30 && returnValue; i++) { returnValue = bar[i].Read (is); }
		return returnValue;
	}
}
