import jaldelin.CTestGui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.Label;

/**
 * Starting and closing the game window for the tests.
 */
public class CGameWindow
{
	/**
	 * Starts the game as a user does, and sets the options dialog with the radio buttons given as
	 * pairs of group name and button id.
	 */
	public static CBgjavaFrame Start(Object... radios)
	{
		CTestGui.StartAnswering();
		CTestGui.answer = w -> {
			if (w instanceof COptionsDialog)
				for (int i = 0; i < radios.length; i += 2)
					CTestGui.Radio(w, (String) radios[i], (Integer) radios[i + 1]);
			return CTestGui.Default(w);
		};
		CBgjavaApplet.main(new String[0]);
		// Later dialogs get the default answer and are not set with these radios again.
		CTestGui.answer = CTestGui::Default;
		return CTestGui.FindFrame(CBgjavaFrame.class);
	}

	/** Stops the frame's dice thread and closes the window without ending the JVM. */
	public static void Close(CBgjavaFrame frame)
	{
		if (frame != null)
		{
			CTestGui.Set(frame, "appletDialog", null);
			frame.Destroy(false);
		}
	}

	public static String Status(CBgjavaFrame frame)
	{
		// The status line is the frame's first Label; null if there is none.
		for (Component c : frame.getComponents())
			if (c instanceof Label)
				return ((Label) c).getText();
		return null;
	}

	public static CBgBoard Board(CBgjavaFrame frame)
	{
		return (CBgBoard) CTestGui.Get(frame, "bgBoard");
	}

	/** Picks a menu item of the frame, as CFrame passes an enabled one on. */
	public static void Menu(CBgjavaFrame frame, String strItem)
	{
		java.awt.MenuItem mi = (java.awt.MenuItem) CTestGui.Get(frame, strItem);
		// A disabled item is ignored, as the menu itself would ignore it.
		if (mi.isEnabled())
			frame.HandleMenuItem(null, mi);
	}

	public static ralvatro.CBoard Engine(CBgjavaFrame frame)
	{
		return (ralvatro.CBoard) CTestGui.Get(Board(frame), "board");
	}

	/** Types the digit keys of a human roll. */
	public static void Roll(CBgjavaFrame frame, int nDie1, int nDie2)
	{
		// Example: '0' + 3 is the code of the key '3'.
		CTestGui.Key(Board(frame), '0' + nDie1);
		CTestGui.Key(Board(frame), '0' + nDie2);
	}

	public static int GamesPlayed(CBgStats stats)
	{
		CBgStatValues values = (CBgStatValues) CTestGui.Get(stats, "cbgsv");
		return values.GetGamesLight() + values.GetGamesDark();
	}

	/** Drags the top enabled checker on one bar of the board to another bar, as the mouse does: on the event thread, between paints. */
	public static void Drag(CBgBoard board, int nFrom, int nTo)
	{
		CTestGui.OnEdt(() -> {
			CPieceWindow[] pieces = (CPieceWindow[]) CTestGui.Get(board, "pieceWin");
			CPieceWindow piece = null;
			for (CPieceWindow p : pieces)
				if (p.GetBar() == nFrom && p.IsEnabled() && (piece == null || p.GetPos() > piece.GetPos()))
					piece = p;
			java.awt.Rectangle dest = ((java.awt.Rectangle[]) CTestGui.Get(board, "cbar"))[nTo];
			// Press at the checker's center and release at the center of the destination bar's
			// rectangle.
			int nX = piece.x + piece.width / 2, nY = piece.y + piece.height / 2;
			board.mousePressed(Mouse(board, MouseEvent.MOUSE_PRESSED, nX, nY));
			board.mouseReleased(Mouse(board, MouseEvent.MOUSE_RELEASED, dest.x + dest.width / 2, dest.y + dest.height / 2));
		});
	}

	private static MouseEvent Mouse(Component c, int nID, int nX, int nY)
	{
		return new MouseEvent(c, nID, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, nX, nY, 1, false, MouseEvent.BUTTON1);
	}
}
