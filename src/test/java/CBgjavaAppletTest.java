/*
 * Starts the game through CBgjavaApplet.main and checks that the options dialog was shown, that
 * the board holds the standard starting position, and that the status line asks for the roll to
 * see who goes first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import jaldelin.CTestGui;

import org.junit.After;
import org.junit.Test;

import ralvatro.CBoard;

/**
 * The game's start as CBgjavaApplet.main joins it: the options dialog, then the board in the
 * standard position.
 */
public class CBgjavaAppletTest
{
	private CBgjavaFrame frame;

	@After
	public void TearDown()
	{
		CGameWindow.Close(frame);
	}

	@Test
	public void StartShowsOptionsThenStandardBoard()
	{
		CTestGui.StartAnswering();
		CBgjavaApplet.main(new String[0]);

		assertTrue(CTestGui.titles.contains("Expert Backgammon Options"));
		assertNotNull(frame = CTestGui.FindFrame(CBgjavaFrame.class));
		CBoard board = (CBoard) CTestGui.Get(CTestGui.Get(frame, "bgBoard"), "board");
		// Each row is bar, occupant as GetOccupied returns it, and checker count; each occupant
		// sums to 15 checkers, for example 2 + 5 + 3 + 5 for occupant 0.
		int[][] standard = { { 0, 0, 2 }, { 5, 1, 5 }, { 7, 1, 3 }, { 11, 0, 5 }, { 12, 1, 5 },
			{ 16, 0, 3 }, { 18, 0, 5 }, { 23, 1, 2 } };
		for (int[] bar : standard)
		{
			assertEquals(bar[1], board.GetOccupied(bar[0]));
			assertEquals(bar[2], board.GetNumPieces(bar[0]));
		}
		assertEquals("Double click dice or press <ENTER> to see who goes first", CGameWindow.Status(frame));
	}
}
