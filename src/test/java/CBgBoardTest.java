import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jaldelin.CTestGui;

import org.junit.After;
import org.junit.Test;

import ralvatro.CBoard;

/**
 * Playing on the board as a user does: rolling with the keys, moving checkers with the mouse.
 */
public class CBgBoardTest
{
	private CBgjavaFrame frame;

	@After
	public void TearDown()
	{
		CGameWindow.Close(frame);
	}

	/** Light goes first, the human types the rolls. */
	private CBoard StartHumanLight()
	{
		frame = CGameWindow.Start("ccgRadioWhoGoesFirst", 100, "ccgRadioDiceRollOpts", 110);
		return CGameWindow.Engine(frame);
	}

	@Test
	public void HumanMovesAreCheckedByTheEngine()
	{
		CBoard board = StartHumanLight();
		CGameWindow.Roll(frame, 3, 1);
		assertEquals("You have 2 moves with the light pieces", CGameWindow.Status(frame));

		// 11 to 12 lands on dark's five checkers; 11 to 13 is no die.
		CGameWindow.Drag(CGameWindow.Board(frame), 11, 12);
		CGameWindow.Drag(CGameWindow.Board(frame), 11, 13);
		assertEquals(5, board.GetNumPieces(11));

		// 16 to 19 uses the 3 and 18 to 19 the 1; with both dice played the turn passes to dark.
		CGameWindow.Drag(CGameWindow.Board(frame), 16, 19);
		assertEquals(2, board.GetNumPieces(16));
		assertEquals(1, board.GetNumPieces(19));
		CGameWindow.Drag(CGameWindow.Board(frame), 18, 19);
		assertEquals(2, board.GetNumPieces(19));
		assertEquals("Enter first die value (1 - 6) for dark pieces", CGameWindow.Status(frame));
	}

	@Test
	public void ARollToStartWithNoMovePassesTheTurn()
	{
		// Who goes first is rolled for; the human types the dice.
		frame = CGameWindow.Start("ccgRadioWhoGoesFirst", 102, "ccgRadioDiceRollOpts", 110);
		CBoard board = CGameWindow.Engine(frame);
		// Light on its capture bar; dark holds the points a 6 and a 5 enter on.
		CGameWindow.Menu(frame, "miChangeBoard");
		CGameWindow.Drag(CGameWindow.Board(frame), 0, 28);
		// Two dark checkers from 7 make point 4, where light's 5 enters; dark's five on point 5
		// block the 6.
		CGameWindow.Drag(CGameWindow.Board(frame), 7, 4);
		CGameWindow.Drag(CGameWindow.Board(frame), 7, 4);
		// The second pick of Change Board ends editing.
		CGameWindow.Menu(frame, "miChangeBoard");
		assertEquals(2, board.GetNumPieces(4));

		// Light wins the roll to start with 6-5 and cannot enter: dark is to roll.
		CGameWindow.Roll(frame, 6, 5);
		assertEquals(1, board.GetNumPieces(28));
		assertEquals("Enter first die value (1 - 6) for dark pieces", CGameWindow.Status(frame));
	}

	@Test
	public void ChangedBoardIsPlayedAndTheBarEntersFirst()
	{
		CBoard board = StartHumanLight();
		// Edit > Change Board: put a light checker on its capture bar.
		CGameWindow.Menu(frame, "miChangeBoard");
		CGameWindow.Drag(CGameWindow.Board(frame), 0, 28);
		CGameWindow.Menu(frame, "miChangeBoard");
		assertEquals(1, board.GetNumPieces(28));

		CGameWindow.Roll(frame, 3, 1);
		// Refused while a light checker waits on 28: the capture bar has to enter first, so 16
		// keeps its three.
		CGameWindow.Drag(CGameWindow.Board(frame), 16, 19);
		assertEquals(3, board.GetNumPieces(16));
		// Light enters on point die - 1.
		CGameWindow.Drag(CGameWindow.Board(frame), 28, 2);
		assertEquals(0, board.GetNumPieces(28));
		assertEquals(1, board.GetNumPieces(2));
		// After entering with the 3, the 1 is left for 16 to 17.
		CGameWindow.Drag(CGameWindow.Board(frame), 16, 17);
		assertEquals(1, board.GetNumPieces(17));
	}

	@Test
	public void ComputerGameEndsWithAWinnerAndNewGameStartsOver()
	{
		// Both sides played by the computer, the computer rolls; Enter rolls for each turn.
		frame = CGameWindow.Start("ccgRadioWhoPlaysLight", 131, "ccgRadioWhoGoesFirst", 100);
		CBgBoard board = CGameWindow.Board(frame);
		// Capped at 1000 presses so a game that never ends fails the test instead of hanging it.
		for (int i = 0; i < 1000 && !board.GameIsOver(); i++)
			CTestGui.Key(board, '\n');
		assertTrue(board.GameIsOver());
		CBoard engine = CGameWindow.Engine(frame);
		// The winner has all 15 checkers on its home bar, 25 or 27.
		assertEquals(15, Math.max(engine.GetNumPieces(25), engine.GetNumPieces(27)));
		CBgStats stats = (CBgStats) CTestGui.Get(frame, "bgStats");
		assertEquals(1, CGameWindow.GamesPlayed(stats));
		// Options > Display Statistics shows them; Reset Statistics clears them.
		CGameWindow.Menu(frame, "miDisplay");
		assertTrue(CTestGui.WaitFor(() -> CTestGui.titles.contains("Expert Backgammon Stats")));
		CGameWindow.Menu(frame, "miReset");
		assertEquals(0, CGameWindow.GamesPlayed(stats));

		CGameWindow.Menu(frame, "miNew");
		assertTrue(CTestGui.WaitFor(() -> !board.GameIsOver()));
		// The new game is back in the standard position, two light checkers on point 0.
		assertEquals(2, engine.GetNumPieces(0));
		assertEquals(0, engine.GetNumPieces(25) + engine.GetNumPieces(27));
	}
}
