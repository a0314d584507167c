package ralvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

import ralsania.CBoolReference;

/**
 * The engine's rules, through CBoard and CMovePiece as CBgBoard calls them: the computer's choice
 * with AtLeastOneMoveWithRoll, then each move with MovePiece.
 */
public class CMovePieceTest
{
	private static final CBgPieces LIGHT = new CBgPieces(CBgPieces.LIGHT_PIECES);
	private static final CBgPieces DARK = new CBgPieces(CBgPieces.DARK_PIECES);

	/**
	 * One instance is shared so that each move is checked against the roll last stored by Roll,
	 * and PlayAdvice reads that roll's advice.
	 */
	private CMovesPerTurn mpt = new CMovesPerTurn();

	/** Rolls for a side as CBgBoard.AtLeastOneMoveWithRoll does. */
	private boolean Roll(CBoard board, CBgPieces side, int nDie1, int nDie2, int nLevel)
	{
		CPlayerMove pm = new CPlayerMove();
		pm.Initialize();
		return board.AtLeastOneMoveWithRoll(side, mpt, pm, new CDice(nDie1, nDie2), new CExperienceLevel(nLevel));
	}

	private boolean Move(CBoard board, int nSource, int nDest)
	{
		CPlayerMove pm = new CPlayerMove();
		pm.Init(nSource, nDest);
		return board.MovePiece(pm, mpt);
	}

	/** Plays the computer's advice for the roll, as CBgBoard.DoMoves does; false on a refused move. */
	private boolean PlayAdvice(CBoard board)
	{
		CBgMove[] moves = mpt.GetAdvice().GetMoves();
		// Plays only the first GetMovesRemaining entries of the advice array.
		for (int i = 0, n = mpt.GetMovesRemaining(); i < n; i++)
			if (!Move(board, moves[i].GetSource(), moves[i].GetDest()))
				return false;
		return true;
	}

	private static int Pips(CBoard board, int nSide)
	{
		int nPips = 0;
		// Only bars 0 to 23 are points; borne-off checkers add nothing, and bars 28 and 29 hold
		// captured checkers.
		for (int bar = 0; bar < 24; bar++)
			if (board.GetOccupied(bar) == nSide)
				nPips += board.GetNumPieces(bar) * (nSide == 0 ? 24 - bar : bar + 1);
		// A captured checker counts 25 pips, so two on bar 29 add 50 to dark's count.
		return nPips + 25 * board.GetNumPieces(nSide == 0 ? 28 : 29);
	}

	private static int Count(CBoard board, int nSide)
	{
		int n = 0;
		// Covers points, home bars and capture bars, so the total must stay 15 whatever happens.
		for (int bar = 0; bar < 30; bar++)
			if (board.GetOccupied(bar) == nSide)
				n += board.GetNumPieces(bar);
		return n;
	}

	/**
	 * Takes triples of bar, side and count, so Position(10, 0, 15) puts 15 light checkers on bar
	 * 10.
	 */
	private static CBoard Position(int... barSideCount)
	{
		CBoard board = new CBoard(false);
		for (int i = 0; i < barSideCount.length; i += 3)
			for (int n = 0; n < barSideCount[i + 2]; n++)
				board.AddPiece(barSideCount[i + 1], barSideCount[i]);
		return board;
	}

	@Test
	public void ComputerPlaysWholeGamesWithLegalMovesAtEachLevel()
	{
		for (int nLevel = 0; nLevel <= 2; nLevel++)
		{
			// Seeding with the level makes each level's game repeat exactly.
			Random random = new Random(nLevel);
			CBoard board = new CBoard(true);
			CBgPieces turn = LIGHT;
			int nTurns = 0;
			// The turn cap makes a game that never ends fail the test instead of hanging it.
			for (; !board.GameIsOver() && nTurns < 500; nTurns++, turn = turn.GetOpposingPlayer())
			{
				// A side with no legal move passes, but the turn still changes.
				if (board.AtLeastOneMove(turn) && Roll(board, turn, 1 + random.nextInt(6), 1 + random.nextInt(6), nLevel))
					assertTrue("level " + nLevel + " turn " + nTurns, PlayAdvice(board));
				assertEquals(15, Count(board, 0));
				assertEquals(15, Count(board, 1));
			}
			assertTrue(board.GameIsOver());
			// Only one side can have borne off all 15.
			assertEquals(15, Math.max(board.GetNumPieces(25), board.GetNumPieces(27)));
		}
	}

	@Test
	public void ComputerUsesBothDiceFromTheStandardPosition()
	{
		for (int nLevel = 0; nLevel <= 2; nLevel++)
		{
			CBoard board = new CBoard(true);
			assertTrue(Roll(board, DARK, 6, 4, nLevel));
			assertTrue(PlayAdvice(board));
			// The standard position is 167 pips per side, and the 6-4 moves dark 10.
			assertEquals(167 - 10, Pips(board, 1));
			assertEquals(167, Pips(board, 0));
		}
	}

	@Test
	public void CheckerOnTheBarEntersFirstAndNotOnABlockedPoint()
	{
		// Light on its capture bar; dark holds point 2, where a 3 would enter.
		CBoard board = Position(28, 0, 1, 11, 0, 14, 2, 1, 2, 23, 1, 13);
		assertTrue(Roll(board, LIGHT, 3, 1, 2));
		// No other checker may move while light has one on the bar.
		assertFalse(Move(board, 11, 14));
		assertFalse(Move(board, 28, 2));
		assertTrue(Move(board, 28, 0));
		assertEquals(0, board.GetNumPieces(28));
		assertEquals(1, board.GetNumPieces(0));
	}

	@Test
	public void HittingSendsTheCheckerToItsCaptureBar()
	{
		CBoard board = Position(10, 0, 15, 13, 1, 1, 23, 1, 14);
		assertTrue(Roll(board, LIGHT, 3, 5, 2));
		assertTrue(Move(board, 10, 13));
		assertEquals(0, board.GetOccupied(13));
		assertEquals(1, board.GetNumPieces(29));
		assertTrue(board.PiecesCaptured(DARK));
	}

	@Test
	public void BearingOffWithAnExactOrALargerDie()
	{
		// Light on 19 (5 from home) and 22 (2 from home); dark all home.
		CBoard board = Position(19, 0, 1, 22, 0, 1, 25, 0, 13, 27, 1, 15);
		assertTrue(Roll(board, LIGHT, 6, 1, 2));
		// A larger die cannot bear off from 22 while 19 is farther back ...
		assertFalse(Move(board, 22, 25));
		// ... but bears off from the farthest checker.
		assertTrue(Move(board, 19, 25));
		assertEquals(14, board.GetNumPieces(25));
		// The 1 left is short of 22's distance.
		assertFalse(Move(board, 22, 25));

		board = Position(19, 0, 1, 22, 0, 1, 25, 0, 13, 27, 1, 15);
		assertTrue(Roll(board, LIGHT, 2, 1, 2));
		assertTrue(Move(board, 22, 25));
		assertEquals(14, board.GetNumPieces(25));
	}

	@Test
	public void ADoubleSixShotFromEighteenBarsAwayCountsAgainstSafeness()
	{
		// Dark on 20 hits light's open piece on 2 with 6-6-6 through the open 14 and 8.
		CBoard board = Position(2, 0, 1, 23, 0, 14, 20, 1, 1, 0, 1, 14);
		assertTrue(CBgSafenessValue.GetSafenessValue(board, LIGHT, 2, new CBoolReference(false)) > 0);
	}

	@Test
	public void NoBehindVerdictWhenTheCloserFirstBarIsInTheThirdQuadrant()
	{
		CPlayerMove pmRef = new CPlayerMove();
		pmRef.Initialize();
		pmRef.SetFirstOcc(19);
		CPlayerMove pmNew = new CPlayerMove();
		pmNew.Initialize();
		// Bar 13 lies in 12 to 17, the third quadrant.
		pmNew.SetFirstOcc(13);
		pmNew.SetKeepBehind(true);
		CBoolReference brNewBehind = new CBoolReference(false);
		assertFalse(new CBgCheckBehindness(new CBoard(false), LIGHT, pmRef, pmNew, brNewBehind).SeeIfBehind());
		assertFalse(brNewBehind.Get());
	}
}
