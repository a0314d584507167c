/*
 * Shows a dialog holding one label of text, with an OK button or with OK and Cancel. The
 * constructor sizes the dialog and starts a thread that calls DisplayDialog. Join blocks the
 * caller until that thread's display call returns.
 */
package jaldelin;

import java.awt.Container;
import java.awt.Label;
import java.awt.Panel;

public class CMessageBox extends CDialog implements Runnable
{
   private Panel           panel;
   private String          strText;
   private int             nType;
   private Thread          thread;
   public static final int OK = 0;
   public static final int OKCANCEL = 1;

   public CMessageBox(String strDialogTitle, Container container,
      String strText)
   {
      this(strDialogTitle, container, strText, OK); // default
   }
   public CMessageBox(String strDialogTitle, Container container,
      String strText, int nType)
   {
      super(container, strDialogTitle);
      this.strText = strText;
      this.nType = nType;
      InitDialog(container, BuildPanel(strText));
   }
   public void InitDialog(Container container, Panel panel)
   {
      // The width comes from the longer of the title and the text. For example, a 5-character
      // title gives 75, and 20 characters of text give 120, so the dialog is 120 by 150.
      int                     nDialogWidth = (getTitle().length()*10) + 25;
      int                     nTextWidth = ((strText == null) ?
                                 nDialogWidth : (strText.length()*6));

      setSize(((nTextWidth > nDialogWidth) ? nTextWidth : nDialogWidth), 150);
      this.panel = panel;
      if ((thread = new Thread(this)) != null)
      {
         thread.start();
      }
   }
   private Panel BuildPanel(String strText)
   {
      Panel                   panel = new Panel();

      if (panel != null)
      {
         panel.add(new Label(strText));
      }
      return (panel);
   }
   /**
    * Only the OKCANCEL type asks the base class for an escape button; the OK type reports success
    * without one.
    */
   protected boolean CreateEscapeButton(Panel panel)
   {
      boolean                 bReturnValue = true;  // We don't do this unless we have it.
   
      if (nType == OKCANCEL)
      {
         bReturnValue = super.CreateEscapeButton(panel);
      }
      return (bReturnValue);
   }
   public void run()
   {
      DisplayDialog(panel, false);
   }
   /**
    * Waits for the display thread to finish.
    */
   public void Join()
   {
      if (thread != null)
      {
         CMisc.Join(thread);
      }
   }
}
