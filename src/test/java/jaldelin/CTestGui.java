package jaldelin;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Test helper: answers the program's dialogs the way a user would (a button of a CDialog, a file
 * name in a FileDialog), and reaches the parts of the windows the tests look at.
 */
public class CTestGui
{
	/** Gives the id of the button to press for a dialog; it may set the dialog's controls first. */
	public static volatile Function<Window, Integer> answer = CTestGui::Default;
	/** The file a FileDialog is answered with. */
	public static volatile java.io.File file;
	/**
	 * The titles of answered dialogs, in the order they were answered.
	 */
	public static final List<String> titles = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Identity keys answer each window once, whatever its equals does.
	 */
	private static final Map<Window, Boolean> answered = Collections.synchronizedMap(new IdentityHashMap<Window, Boolean>());
	private static Thread thread;

	public static synchronized void StartAnswering()
	{
		answer = CTestGui::Default;
		file = null;
		titles.clear();
		// There is one daemon thread per JVM. Later calls only reset the shared state.
		if (thread != null)
			return;
		thread = new Thread(() -> {
			while (true)
			{
				for (Window w : Window.getWindows())
					if (w.isShowing() && answered.put(w, Boolean.TRUE) == null)
						Answer(w);
				Sleep(50);
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** OK, and No where the program asks whether to save. */
	public static int Default(Window w)
	{
		return w instanceof CYesNoCancelDialog ? CYesNoCancelDialog.ID_NO : CDialog.ID_OK;
	}

	private static void Answer(Window w)
	{
		if (w instanceof FileDialog)
		{
			FileDialog fd = (FileDialog) w;
			titles.add(fd.getTitle());
			// Dialog.show starts its modal loop only after the dialog shows; one disposed before then blocks show for good.
			Sleep(200);
			// The file is read once here, so a change after this point does not apply to this
			// dialog.
			java.io.File chosen = file;
			OnEdt(() -> {
				// The dialog lists, and so lets the user pick, only the files its filter accepts.
				if (chosen != null && Shows(fd, chosen))
				{
					// The directory is given with a trailing separator.
					fd.setDirectory(chosen.getParent() + java.io.File.separator);
					fd.setFile(chosen.getName());
				}
				// The dialog is disposed either way, so a file the filter rejects leaves no choice
				// set.
				fd.dispose();
			});
		}
		else if (w instanceof CDialog)
		{
			titles.add(((CDialog) w).getTitle());
			// The same delay as for a FileDialog lets the dialog's modal loop start.
			Sleep(200);
			OnEdt(() -> Press((Container) w, answer.apply(w)));
		}
		else
			answered.remove(w);
	}

	private static boolean Shows(FileDialog fd, java.io.File f)
	{
		try
		{
			return fd.getFilenameFilter() == null || fd.getFilenameFilter().accept(f.getParentFile(), f.getName());
		}
		catch (RuntimeException e)
		{
			// A filter that throws counts as hiding the file.
			return false;
		}
	}

	private static boolean Press(Container c, int nID)
	{
		// Searches nested containers depth first and presses the first button with the id. Gives
		// false if none matches.
		for (Component comp : c.getComponents())
			if (comp instanceof CButton && ((CButton) comp).GetID() == nID)
			{
				((CButton) comp).TakeAction();
				return true;
			}
			else if (comp instanceof Container && Press((Container) comp, nID))
				return true;
		return false;
	}

	public static void OnEdt(Runnable r)
	{
		try
		{
			// Failures inside r reach the caller wrapped in a RuntimeException.
			EventQueue.invokeAndWait(r);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public static void Sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
		}
	}

	/** Waits up to ten seconds for the condition. */
	public static boolean WaitFor(java.util.function.BooleanSupplier cond)
	{
		// 200 waits of 50 ms make ten seconds. The condition is checked once more after the last
		// wait.
		for (int i = 0; i < 200 && !cond.getAsBoolean(); i++)
			Sleep(50);
		return cond.getAsBoolean();
	}

	public static Object Get(Object o, String strField)
	{
		try
		{
			// The search starts at the object's own class, so the nearest field of that name wins.
			Field f = FindField(o.getClass(), strField);
			f.setAccessible(true);
			return f.get(o);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/** The field as declared in class c, where a subclass hides it under the same name. */
	public static Object Get(Object o, Class<?> c, String strField)
	{
		try
		{
			Field f = c.getDeclaredField(strField);
			f.setAccessible(true);
			return f.get(o);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public static void Set(Object o, String strField, Object value)
	{
		try
		{
			Field f = FindField(o.getClass(), strField);
			f.setAccessible(true);
			f.set(o, value);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private static Field FindField(Class<?> c, String strField) throws NoSuchFieldException
	{
		for (; c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(strField))
					return f;
		throw new NoSuchFieldException(strField);
	}

	public static Object Call(Object o, String strMethod, Object... args)
	{
		try
		{
			for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
				for (Method m : c.getDeclaredMethods())
					if (m.getName().equals(strMethod) && m.getParameterCount() == args.length)
					{
						m.setAccessible(true);
						return m.invoke(o, args);
					}
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			// The exception the method threw is rethrown instead of the reflection wrapper.
			throw new RuntimeException(e.getCause());
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		throw new RuntimeException("no method " + strMethod);
	}

	/** Sets a radio group of a dialog to the button with the given id. */
	public static void Radio(Object dialog, String strGroup, int nID)
	{
		((jaldelin.CCheckboxGroup) Get(dialog, strGroup)).SetCurrent(nID);
	}

	public static <T extends Frame> T FindFrame(Class<T> c)
	{
		for (Frame f : Frame.getFrames())
			if (c.isInstance(f) && f.isShowing())
				return c.cast(f);
		return null;
	}

	public static void Key(Component c, int nKeyCode)
	{
		((java.awt.event.KeyListener) c).keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, nKeyCode, (char) nKeyCode));
	}
}
