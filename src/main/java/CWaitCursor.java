/*
 * Swaps a component's cursor for a shared wait cursor and later puts the saved one back;
 * SetWaitCursor must run before Restore, and a null component makes both calls do nothing.
 */
import java.awt.Component;
import java.awt.Cursor;

class CWaitCursor
{
	private Cursor	cursorSave;
	private Component	comp;
	private static Cursor	cursorWait = new Cursor(Cursor.WAIT_CURSOR);

	public CWaitCursor(Component	comp)
	{
		if(comp != null)
			this.comp = comp;
	}
	public void SetWaitCursor()
	{
		if(comp != null)
		{
			cursorSave = comp.getCursor();
			comp.setCursor(cursorWait);
		}
	}
	public void Restore()
	{
		if(comp != null)
			comp.setCursor(cursorSave);
	}
}
