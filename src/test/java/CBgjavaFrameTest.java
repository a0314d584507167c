import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jaldelin.CTestGui;
import jaldelin.CYesNoCancelDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import ralvatro.CBoard;

/**
 * The game window's menu commands: undo, advice, options, save and open, About and Exit.
 */
public class CBgjavaFrameTest
{
	private CBgjavaFrame frame;

	@After
	public void TearDown()
	{
		CGameWindow.Close(frame);
	}

	/** Light goes first, the human types the rolls; dark is played by the computer. */
	private CBoard StartHumanLight(Object... radios)
	{
		// The light-first and human-roll radios come first; the caller's pairs follow and are set
		// after them.
		Object[] all = new Object[radios.length + 4];
		System.arraycopy(new Object[] { "ccgRadioWhoGoesFirst", 100, "ccgRadioDiceRollOpts", 110 }, 0, all, 0, 4);
		System.arraycopy(radios, 0, all, 4, radios.length);
		frame = CGameWindow.Start(all);
		return CGameWindow.Engine(frame);
	}

	private CBgOptions Options()
	{
		return (CBgOptions) CTestGui.Get(frame, "bgOptions");
	}

	@Test
	public void UndoLastMoveAndUndoLastTurn()
	{
		CBoard board = StartHumanLight();
		CGameWindow.Roll(frame, 3, 1);
		CGameWindow.Drag(CGameWindow.Board(frame), 16, 19);
		CGameWindow.Menu(frame, "miUndoMove");
		// Undo Move returns the checker and keeps the roll, so both moves are still to play.
		assertEquals(3, board.GetNumPieces(16));
		assertEquals(0, board.GetNumPieces(19));
		assertEquals("You have 2 moves with the light pieces", CGameWindow.Status(frame));

		CGameWindow.Drag(CGameWindow.Board(frame), 16, 19);
		CGameWindow.Menu(frame, "miUndoTurn");
		assertEquals(3, board.GetNumPieces(16));
		assertEquals(0, board.GetNumPieces(19));
		// The turn is taken back, roll and all.
		assertEquals("Enter first die value (1 - 6) for light pieces", CGameWindow.Status(frame));
	}

	@Test
	public void AdviceExplainAndFollowAdvice()
	{
		CBoard board = StartHumanLight();
		CAdviceWindow aw = (CAdviceWindow) CTestGui.Get(frame, "aw");
		CGameWindow.Roll(frame, 3, 1);
		CGameWindow.Menu(frame, "miAdvice");
		assertTrue(CTestGui.WaitFor(() -> aw.isShowing()));
		assertEquals("Expert Backgammon Advice", aw.getTitle());
		assertEquals(3, aw.GetTotalLines());
		assertTrue(aw.GetLine(0), aw.GetLine(0).startsWith("Move 1 - "));
		// The lines are drawn: the field fills its part of the window and shows a page of them.
		jaldelin.CReadOnlyField field = (jaldelin.CReadOnlyField) CTestGui.Get(CTestGui.Get(aw, "stw"), "field");
		assertTrue(CTestGui.WaitFor(() -> field.getWidth() > 0 && field.getHeight() > 0 && (Integer) CTestGui.Get(field, "nLinesPerPage") > 0));

		// Follow Advice plays the two moves shown.
		int[] advised = new int[4];
		for (int i = 0; i < 2; i++)
		{
			String[] words = aw.GetLine(2 * i).split("[ :]+");
			advised[2 * i] = Integer.parseInt(words[3]);
			advised[2 * i + 1] = Integer.parseInt(words[5]);
		}
		int nFrom = board.GetNumPieces(advised[0]);
		CGameWindow.Menu(frame, "miFollow");
		assertEquals("Enter first die value (1 - 6) for dark pieces", CGameWindow.Status(frame));
		// If both advised moves start on the same bar, that bar loses two checkers.
		assertEquals(advised[0] == advised[2] ? nFrom - 2 : nFrom - 1, board.GetNumPieces(advised[0]));
		// The second move's destination is now held by light.
		assertEquals(0, board.GetOccupied(advised[3]));

		// After the computer's turn, Explain (the advice window closed meanwhile) tells why it
		// moved as it did.
		aw.Destroy();
		// The human types the computer's dice as well; dark then plays 6-4 on its own.
		CGameWindow.Roll(frame, 6, 4);
		CGameWindow.Menu(frame, "miExplain");
		assertTrue(CTestGui.WaitFor(() -> aw.isShowing()));
		assertEquals("Expert Backgammon Explanation", aw.getTitle());
		assertTrue(aw.GetLine(0), aw.GetLine(0).startsWith("Move 1 - "));
	}

	@Test
	public void ChangedOptionsAreKeptAndAutoRollToggles()
	{
		StartHumanLight();
		assertTrue(Options().GetDarkExperienceLevel().IsExpert());
		CTestGui.answer = w -> {
			if (w instanceof COptionsDialog)
				CTestGui.Radio(w, "ccgRadioDarkExperienceLevel", 240);
			return CTestGui.Default(w);
		};
		CGameWindow.Menu(frame, "miChangeOptions");
		// Only the dark level was changed; the human dice option chosen at the start is kept.
		assertTrue(CTestGui.WaitFor(() -> Options().GetDarkExperienceLevel().IsNovice()));
		assertTrue(Options().GetDiceRollOptions().IsHuman());

		java.awt.CheckboxMenuItem auto = (java.awt.CheckboxMenuItem) CTestGui.Get(frame, "miAuto");
		assertFalse(Options().GetAutoRoll());
		// Each pick toggles both the option and the menu item's check mark.
		CGameWindow.Menu(frame, "miAuto");
		assertTrue(Options().GetAutoRoll());
		assertTrue(auto.getState());
		CGameWindow.Menu(frame, "miAuto");
		assertFalse(Options().GetAutoRoll());
		assertFalse(auto.getState());
	}

	@Test
	public void SaveThenOpenBringsBackOptionsBoardAndStatistics() throws Exception
	{
		CBoard board = StartHumanLight("ccgRadioDarkExperienceLevel", 240);
		CGameWindow.Roll(frame, 3, 1);
		CGameWindow.Drag(CGameWindow.Board(frame), 16, 19);
		CGameWindow.Drag(CGameWindow.Board(frame), 18, 19);
		CBgStatValues stats = (CBgStatValues) CTestGui.Get(CTestGui.Get(frame, "bgStats"), "cbgsv");
		int nTurns = stats.GetCurrentStatsValues().GetTurnsLight();

		// A name given without its type gets ".bg", also in a folder whose name has a dot.
		CTestGui.file = new File(Files.createTempDirectory("my.games").toFile(), "game");
		CGameWindow.Menu(frame, "miSave");
		CTestGui.file = new File(CTestGui.file.getPath() + ".bg");
		assertTrue(CTestGui.file.length() > 0);
		assertTrue(frame.getTitle().endsWith("(" + CTestGui.file.getPath() + ")"));

		// Change the options, the board and the statistics, then open the file again.
		CGameWindow.Menu(frame, "miAuto");
		CGameWindow.Roll(frame, 6, 5);
		stats.Reset();
		assertTrue(CTestGui.WaitFor(() -> board.GetNumPieces(19) == 2 && board.GetNumPieces(0) + board.GetNumPieces(5) + board.GetNumPieces(7) != 9));
		// A file that is not a saved game is refused and changes nothing.
		File saved = CTestGui.file;
		CTestGui.file = new File(saved.getParentFile(), "notes.bg");
		Files.write(CTestGui.file.toPath(), "not a game".getBytes());
		CGameWindow.Menu(frame, "miOpen");
		assertTrue(CTestGui.WaitFor(() -> CTestGui.titles.contains("Open Backgammon Game")));
		// Gives a wrongly accepted file time to take effect before the options and title are
		// checked.
		CTestGui.Sleep(500);
		assertTrue(Options().GetAutoRoll());
		assertTrue(frame.getTitle().endsWith("(" + saved.getPath() + ")"));

		CTestGui.file = saved;
		CGameWindow.Menu(frame, "miOpen");
		assertTrue(CTestGui.WaitFor(() -> !Options().GetAutoRoll()));
		assertTrue(CTestGui.WaitFor(() -> board.GetNumPieces(5) == 5 && board.GetNumPieces(7) == 3));
		assertTrue(Options().GetDarkExperienceLevel().IsNovice());
		assertEquals(2, board.GetNumPieces(19));
		// nTurns > 0 keeps the check meaningful, since Reset above also brings the count to zero.
		assertTrue(CTestGui.WaitFor(() -> stats.GetCurrentStatsValues().GetTurnsLight() == nTurns && nTurns > 0));
		// The reopened game is at the point where it was saved, with dark to roll.
		assertEquals("Enter first die value (1 - 6) for dark pieces", CGameWindow.Status(frame));
	}

	@Test
	public void AboutBoxAndTheExitPrompt()
	{
		StartHumanLight();
		CGameWindow.Menu(frame, "miAbout");
		assertTrue(CTestGui.WaitFor(() -> CTestGui.titles.contains("About Expert Backgammon")));

		// With a move unsaved, Exit asks to save; Cancel keeps the game open.
		CGameWindow.Roll(frame, 3, 1);
		CGameWindow.Drag(CGameWindow.Board(frame), 16, 19);
		CGameWindow.Drag(CGameWindow.Board(frame), 18, 19);
		// Cancel on the save prompt keeps the game open.
		CTestGui.answer = w -> w instanceof CYesNoCancelDialog ? jaldelin.CDialog.ID_CANCEL : CTestGui.Default(w);
		CGameWindow.Menu(frame, "miExit");
		assertTrue(CTestGui.WaitFor(() -> CTestGui.titles.contains("Save this game?")));
		CTestGui.Sleep(500);
		assertTrue(frame.isShowing());
		// Save is still offered because the moves remain unsaved.
		assertTrue(((java.awt.MenuItem) CTestGui.Get(frame, "miSave")).isEnabled());
	}
}
