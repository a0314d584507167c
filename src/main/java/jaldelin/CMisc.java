/*
 * Static helpers shared by the controls and dialogs. They cover debug logging to a log file
 * created on first use, a key-up flag tied to one component, casts to the control interfaces,
 * number and character tests, focus and action routing, file dialogs with filename clean-up, menu
 * item builders, and wrappers for thread sleep, join, wait and notify. The debug list, the key-up
 * state and the log file are static, so every caller shares them. Controls call TakeAnAction and
 * ResetFocus to pass their events back to their IDialog.
 */
package jaldelin;

import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.List;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import ralsania.CString;

/**
 * This class is a place where we are able to put stuff we can't find
 * elsewhere to go to.
 */
public final class CMisc
{
   /**
    * Created and added to the dialog on the first Debug call that is not in stand-alone mode.
    */
   private static List        list = null;
   /**
    * The key-up flag and the component it belongs to are always set together in SetKeyUp.
    */
   private static boolean     bKeyUp = true;
   private static Component   compKeyUp = null;
   /**
    * The shared log used by the one-argument WriteDebugLog and closed by CloseDebugLog.
    */
   private static CLogfile    fileLog = null;
   public static final Color  colorDialog = Color.lightGray;

   /**
    * Creates the shared log on first use and reuses it after that.
    */
   public static synchronized void WriteDebugLog(String strDebugMessage)
   {
      if (fileLog == null)
      {
         fileLog = new CLogfile("ralsania.log");
      }
      if (fileLog != null)
      {
         WriteDebugLog(fileLog, strDebugMessage);
      }
   }
   /**
    * Each call opens a new log, replacing any file of that name, writes one entry and returns the
    * log. The caller keeps it for later writes and for closing.
    */
   public static synchronized CLogfile
      WriteDebugLog(String strDebugMessage, String strLogFile)
   {
      CLogfile                fileLog = new CLogfile(strLogFile);

      if (fileLog != null)
      {
         WriteDebugLog(fileLog, strDebugMessage);
      }
      return (fileLog);
   }
   /**
    * Unlike CLogfile.WriteDebugLog, this does not echo the message to the console.
    */
   public static synchronized void WriteDebugLog(CLogfile fileLog,
      String strDebugMessage)
   {
      if (fileLog != null)
      {
         fileLog.Write(strDebugMessage);
      }
   }
   public static synchronized void CloseDebugLog()
   {
      if (fileLog != null)
      {
         fileLog.Close();
      }
   }
   /**
    * In stand-alone mode the text goes to the status line. Otherwise it is added as a row of a
    * debug list that is placed in the dialog once.
    */
   public static void Debug(CAppletDialog dialog, String text)
   {
      if (dialog.GetStandAlone())
      {
         dialog.showStatus(text);
      }
      else
      {
         if (list == null)
         {
            if ((list = new List()) != null)
            {
               dialog.add(list);
            }
         }
         if (list != null)
         {
            list.addItem(text);
         }
      }
   }
   public static void WriteToConsole(String text)
   {
      synchronized (System.out)
      {
         System.out.println(text);
      }
   }
   public static boolean SetKeyUp(boolean newValue, Component newCompKeyUp)
   {
      CMisc.compKeyUp = newCompKeyUp;
      return (CMisc.bKeyUp = newValue);
   }
   public static boolean ResetKeyUp() { return (SetKeyUp(true, null)); }
   /**
    * A null component gets the flag as it is. Otherwise the flag counts only for the component
    * recorded with it, and the result is false when none is recorded.
    */
   public static boolean IsKeyUp(Component comp)
   {
      boolean                 returnValue = false;
   
      if (comp == null)
      {
         // Don't worry.  If we are keying up, it doesn't matter
         //  anyway since no component is expecting it.
         returnValue = bKeyUp;
      }
      else if (compKeyUp != null)
      {
         // It's only safe to honor KeyUp if a "KeyDown" for the component in
         //  question has already occurred.
         if (compKeyUp.equals(comp))
         {
            returnValue = bKeyUp;
         }
      }
      return (returnValue);
   }
   public static Component ComponentOf(Object obj)
   {
      return ((Component)obj);
   }
   public static IControl IControlOf(Object obj)
   {
      return ((IControl)obj);
   }
   public static IScrollable IScrollableOf(Object obj)
   {
      return ((IScrollable)obj);
   }
   public static IControlGroup IControlGroupOf(Object obj)
   {
      return ((IControlGroup)obj);
   }
   public static IDialog IDialogOf(Object obj)
   {
      return ((IDialog)obj);
   }
   /**
    * Multiplies repeatedly, using the reciprocal for negative powers. For example, IntPow(2, -3)
    * gives 0.125 and IntPow(5, 0) gives 1.0. A zero base with a negative power divides by zero in
    * double arithmetic and gives infinity.
    */
   public static double IntPow(int base, int power)
   {
      double            returnValue = 1.0;
   
      if (power >= 0)
      {
         for (int i = 0; i < power; i++)
         {
            returnValue *= base;
         }
      }
      else
      {
         for (int i = 0; i > power; i--)
         {
            returnValue *= (1.0/base);
         }
      }
      return (returnValue);
   }
   /**
    * Counts the meaningful digits after the decimal point. Whole numbers return 0 without being
    * formatted. Otherwise the value is formatted to 15 minus the integer digit count places, the
    * characters after '.' are counted, and trailing zeroes are subtracted. For example, if 12.5 is
    * padded to 13 places, 13 characters follow the point and 12 trailing zeroes are dropped, which
    * leaves 1.
    */
   public static int DigitsToRight(final double value)
   {
      double            currentValue = Math.abs(value);
      double            flooredValue = (long)currentValue;
      int               returnValue = 0;
   
      if (flooredValue != currentValue)
      {
         String         strIntegerPart = String.valueOf((long)flooredValue);
         
         if (strIntegerPart != null)
         {
            CString        testString =
               new CString(CString.FromDouble(currentValue,
                  (15 - strIntegerPart.length())));
   
            if (testString != null)
            {
               returnValue = testString.CharsToRight('.');
               // Ignore trailing (right-most) zeroes in fractional part.
               if (returnValue > 0)
               {
                  // The loop has an empty body. It steps back from the last character while it is
                  // '0' and reduces the count each time.
                  for (int i = (testString.GetLength() - 1);
                           (testString.CharAt(i) == '0') &&
                           (i > 0) &&
                           (returnValue > 0);
                           i--, returnValue--);
               }
            }
         }
      }
      return (returnValue);
   }
   /**
    * True for Unicode letters and digits and for the ASCII punctuation listed below. A space is
    * not included.
    */
   public static boolean IsPrintableChar(char c)
   {
      if (Character.isLetter(c) || Character.isDigit(c) ||
         IsNonAlphaNumChar(c))
      {
         return (true);
      }
      else
      {
         return (false);
      }
   }
   public static boolean IsNonAlphaNumChar(char c)
   {
      boolean  bIsNonAlphaNumChar = false;

      switch (c)
      {
         case '!':
         case '"':
         case '#':
         case '$':
         case '%':
         case '&':
         case '\'':
         case '(':
         case ')':
         case '*':
         case '+':
         case ',':
         case '-':
         case '.':
         case '/':
         case ':':
         case ';':
         case '<':
         case '=':
         case '>':
         case '?':
         case '@':
         case '[':
         case '\\':
         case ']':
         case '^':
         case '_':
         case '`':
         case '{':
         case '|':
         case '}':
         case '~':
            bIsNonAlphaNumChar = true; break;
      }
      return (bIsNonAlphaNumChar);
   }
   /**
    * True only for the fixed set of key codes listed. It includes 8 and 127, the codes IsDeleteKey
    * treats as backspace and delete.
    */
   public static boolean IsNonPrintableChar(int nKeyCode)
   {
      boolean                 nonprintable = false;
   
      switch (nKeyCode)
      {
         case 8:
         case 9:
         case 10:
         case 27:
         case 33:
         case 34:
         case 35:
         case 36:
         case 37:
         case 38:
         case 39:
         case 40:
         case 127:
            nonprintable = true; break;
      }
      return (nonprintable);
   }
   public static boolean IsDeleteKey(int nKeyCode)
   {
      boolean                 returnValue = false;
   
      // Backspace or delete.
      if ((nKeyCode == 8) ||
         (nKeyCode == 127))
      {
         returnValue = true;
      }
      return (returnValue);
   }
   /**
    * A CCheckbox counts as a radio button only when it belongs to a checkbox group. A plain
    * Checkbox that is not a CCheckbox is neither a radio button nor a checkbox here.
    */
   public static boolean IsRadioButton(Component comp)
   {
      if ((comp instanceof CCheckbox) &&
         (((Checkbox)comp).getCheckboxGroup() != null))
      {
         return (true);
      }
      else
      {
         return (false);
      }
   }
   public static boolean IsCheckbox(Component comp)
   {
      if ((comp instanceof CCheckbox) &&
         (((Checkbox)comp).getCheckboxGroup() == null))
      {
         return (true);
      }
      else
      {
         return (false);
      }
   }
   /**
    * Ensures that focus is reset to whatever control had been previously
    *  focused upon.
    */
   public static void ResetFocus(IDialog containerParent, Component comp)
   {
      // First, clear any pending KeyUp state not belonging to this component.
      if ((comp != null) && ( !CMisc.IsKeyUp(comp)))
      {
         CMisc.ResetKeyUp();
      }
      // Next, we give control focus back to this component.
      if (containerParent != null)
      {
         containerParent.ResetFocus();
      }
   }
   /**
    * The control group, if there is one, can stop the action by returning false from Notify. With
    * no group the action goes ahead. With no dialog nothing is dispatched.
    */
   public static void TakeAnAction(IControl icontrol, IDialog dialog)
   {
      IControlGroup           cg = icontrol.GetControlGroup();
      boolean                 bTakeAction = true;
   
      if (cg != null)
      {
         bTakeAction = cg.Notify(icontrol);
      }
      if (bTakeAction && (dialog != null))
      {
         dialog.TakeAction(icontrol);
      }
   }
   /**
    * Throws and catches a Throwable so that the current call stack is printed to standard error.
    */
   public static void PrintStackTrace()
   {
      try
      {
         throw(new Throwable("CMisc.PrintStackTrace()"));
      }
      catch (Throwable t)
      {
         t.printStackTrace();
      }
   }
   public static String GetOpenFilename(String strLastDocument,
      String[] fileTypes, String strDialogTitle, Frame parent,
      String strDefaultFileType)
   {
      return (GetFilename(strLastDocument, fileTypes, strDialogTitle, parent,
         strDefaultFileType, FileDialog.LOAD));
   }
   public static String GetSaveAsFilename(String strLastDocument,
      String[] fileTypes, String strDialogTitle, Frame parent,
      String strDefaultFileType)
   {
      return (GetFilename(strLastDocument, fileTypes, strDialogTitle, parent,
         strDefaultFileType, FileDialog.SAVE));
   }
   /**
    * The AWT file dialog blocks in show until the user closes it. Cancelling leaves getDirectory
    * null, and then null is returned.
    */
   private static String GetFilename(String strLastDocument, String[] fileTypes,
      String strDialogTitle, Frame parent, String strDefaultFileType, int openOrSave)
   {
      FileDialog              openDialog = new FileDialog(parent, strDialogTitle,
                                 openOrSave);
      String                  returnValue = null;
      final String            strDefaultFilter = ".*.*";
      final String            strFileSeparator = GetFileSeparator();
   
      if (openDialog != null)
      {
         openDialog.setFile(strLastDocument);
         if (fileTypes != null)
            openDialog.setFilenameFilter(new CFilenameFilter(fileTypes));
         openDialog.show();
         // For example, "/home/docs" becomes "/home/docs/" before the file name is appended.
         if ((returnValue = openDialog.getDirectory()) != null) 
         {
            // Make sure the directory ends with a separator.
            if (returnValue.lastIndexOf(strFileSeparator) !=
                  returnValue.length() - strFileSeparator.length())
            {
               returnValue += strFileSeparator;
            }
            returnValue += openDialog.getFile();
         }
      }
      if (returnValue != null)
      {
         // For example, "report.*.*" is cut to "report". Because that has no dot after the last
         // separator, the default type is then added.
         if (returnValue.endsWith(strDefaultFilter))
         {
            returnValue = returnValue.substring(0,
               (returnValue.length() - strDefaultFilter.length()));
         }
         // A trailing dot means the user chose no extension, so the dot is dropped. A file name with
         // no dot at all gets the default type.
         if (returnValue.endsWith("."))
         {
            // Remove the dot.
            returnValue = returnValue.substring(0, (returnValue.length() - 1));
         }
         else if (returnValue.indexOf('.', returnValue.lastIndexOf(strFileSeparator)) < 0)
         {
            returnValue += ("." + strDefaultFileType);
         }

      }
      return (returnValue);
   }
   /**
    * Returns the yes/no/cancel dialog's code. The title has been defaulted by the time it is
    * checked, so the dialog is always shown.
    */
   public static int OKToClose(Frame parent, String strLastDocument,
      String strDialogTitle)
   {
      int               rc = 1;
      String            strFilename = ((strLastDocument == null) ?
                           "Unnamed" : strLastDocument);
      String            strMessage =
                           ("Would you like to save the changes to " +
                              strFilename + "?");
      
      if (strDialogTitle == null)
      {
         strDialogTitle = "OK To Close This Window?";
      }
      if (strDialogTitle != null)
      {
         rc = CYesNoCancelDialog.DoYesNoCancelDialog(parent, strDialogTitle,
            strMessage);
      }
      return (rc);
   }
   /**
    * Redraws at once through the component's Graphics. A component that has no Graphics yet, such
    * as one not yet displayable, is skipped.
    */
   public static void Repaint(Component comp)
   {
      Graphics                g = ((comp != null) ? comp.getGraphics() : null);

      if (g != null)
      {
         comp.update(g);
      }
   }
   /**
    * Sleep, Join and Wait all catch the interruption and report it as true instead of passing it
    * on.
    */
   public static boolean Sleep(long time)
   {
      boolean                 bInterrupted = false;

      try
      {
         Thread.sleep(time);
      }
      catch (InterruptedException ie)
      {
         bInterrupted = true;
      }
      return (bInterrupted);
   }
   public static boolean Join(Thread thread)
   {
      boolean                 bInterrupted = false;

      try
      {
         thread.join();
      }
      catch (InterruptedException ie)
      {
         bInterrupted = true;
      }
      return (bInterrupted);
   }
   public static boolean Wait(Object obj)
   {
      boolean                 bInterrupted = false;
   
      try
      {
         // wait needs the object's monitor, which this block holds. It returns on the first
         // wake-up, whether or not a condition has changed.
         synchronized (obj)
         {
            obj.wait();
         }
      }
      catch (InterruptedException ie)
      {
         bInterrupted = true;
      }
      return (bInterrupted);
   }
   /**
    * Wakes a single thread waiting on obj.
    */
   public static void Notify(Object obj)
   {
      synchronized (obj)
      {
         obj.notify();
      }
   }
   public static void Interrupt(Thread thread)
   {
      synchronized (thread)
      {
         thread.interrupt();
      }
   }
   /**
    * For example, a base of 1 and a factor of 3 give 7.
    */
   public static int GetIncrementFactor(int baseIncrement, int newFactor)
   {
      return (baseIncrement + (2 * newFactor));
   }
   /**
    * The parent becomes the item's listener only if it implements ActionListener. Otherwise the
    * item is returned with no listener.
    */
   public static MenuItem CreateMenuItem(String strMenuLabel, Frame parent)
   {
      MenuItem                item = new MenuItem(strMenuLabel);
   
      if (item != null)
      {
         if (parent instanceof ActionListener)
         {
            item.addActionListener((ActionListener)parent);
         }
      }
      return (item);
   }
   public static MenuItem CreateMenuItem(String strMenuLabel, Frame parent,
      char shortcutKey)
   {
      // MenuShortcut takes a key code; a letter key's code is its upper-case letter.
      MenuItem                item = new MenuItem(strMenuLabel,
                                    new MenuShortcut(Character.toUpperCase(shortcutKey)));
   
      if (item != null)
      {
         if (parent instanceof ActionListener)
         {
            item.addActionListener((ActionListener)parent);
         }
      }
      return (item);
   }
   public static CheckboxMenuItem CreateCheckboxMenuItem(String strMenuLabel,
      Frame parent)
   {
      CheckboxMenuItem        item = new CheckboxMenuItem(strMenuLabel);
   
      if (item != null)
      {
         if (parent instanceof ItemListener)
         {
            item.addItemListener((ItemListener)parent);
         }
      }
      return (item);
   }
   public static EventQueue GetEventQueue()
   {
      return (Toolkit.getDefaultToolkit().getSystemEventQueue());
   }
   public static String GetFileSeparator()
   {
      return (System.getProperty("file.separator"));
   }
   public static String GetUserDirectory()
   {
      return (System.getProperty("user.dir"));
   }
   /**
    * True when at least one row of the list is selected.
    */
   public static boolean EnableObject(CListbox listbox)
   {
      Object[]                objs = listbox.getSelectedObjects();
      boolean                 returnValue = false;
   
      if (objs != null)
      {
         if (objs.length > 0)
         {
            returnValue = true;
         }
      }
      return (returnValue);
   }
}
