/*
 * Writes timestamped entries to a file opened when the object is built. If the file cannot be
 * opened, fos stays null and every write, close and stack trace call does nothing. The static
 * helpers also copy messages to the console and stack traces to standard error.
 */
package jaldelin;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import ralsania.CCharacters;

public class CLogfile
{
   private FileOutputStream   fos;

   /**
    * FileOutputStream replaces any existing file of that name, so each new log starts empty.
    */
   public CLogfile(String strFilename)
   {
      try
      {
         fos = new FileOutputStream(strFilename);
      }
      catch (IOException ioe)
      {
         // Harmless.
      }
   }
   public synchronized void Write(String strLogMessage)
   {
      if (fos != null)
      {
         // Each entry is the date, a colon separator, the message and CRLF. Synchronization keeps
         // entries from different threads apart.
         WriteLog((new Date()).toString());
         WriteLog(":  ");
         WriteLog(strLogMessage);
         WriteLog(CCharacters.CRLF);
      }
   }
   /**
    * Each char is cast to one byte, so only its low 8 bits are written.
    */
   private void WriteLog(String strLogMessage)
   {
      if (fos != null)
      {
         try
         {
            byte[]               buffer = new byte[strLogMessage.length()];
            int                  i;
   
            if (buffer != null)
            {
               for (i = 0; i < strLogMessage.length(); i++)
               {
                  buffer[i] = (byte)strLogMessage.charAt(i);
               }
            }
            fos.write(buffer);
         }
         catch (IOException ioe)
         {
            // Harmless.
         }
      }
   }
   public synchronized void Close()
   {
      try
      {
         if (fos != null)
         {
            fos.close();
         }
      }
      catch (IOException ioe)
      {
         // Harmless.
      }
   }
   public synchronized void PrintStackTrace(Exception e)
   {
      if (fos != null)
      {
         // The PrintWriter flushes automatically as the stack trace lines are written.
         e.printStackTrace(new PrintWriter(fos, true));
      }
   }
   // Static routines.
   public static synchronized void WriteDebugLog(CLogfile fileLog,
      String strDebugMessage)
   {
      if (fileLog != null)
      {
         fileLog.Write(strDebugMessage);
      }
      CMisc.WriteToConsole(strDebugMessage);
   }
   public static synchronized void WriteStackTrace(CLogfile fileLog, Exception e)
   {
      if (fileLog != null)
      {
         fileLog.PrintStackTrace(e);
      }
      e.printStackTrace();
   }
}
