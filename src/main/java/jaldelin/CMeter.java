/*
 * A progress panel with a label row on top showing the percentage and a CMeterCanvas bar below it,
 * sized from the given component. The constructor only stores the component, so Init must run
 * before SetPercent shows anything. Until then the label and canvas are null and SetPercent
 * changes nothing.
 */
package jaldelin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Label;
import java.awt.Panel;

import ralsania.CString;

/**
 * A progress meter that provides textual and graphical feedback of how long
 * it takes to complete an operation.
 */
public class CMeter extends Panel
{
   Label          labelPercent;
   CMeterCanvas   mc;
   Component      comp;
   
   public CMeter(Component comp)
   {
      this.comp = comp;
   }
   public boolean Init()
   {
      Panel                   panel = CreatePercentPanel();
      boolean                 bReturnValue = false;

      // The percentage row goes North and the bar goes South.
      setLayout(new BorderLayout());
      if (panel != null)
      {
         add("North", panel);
         if ((mc = new CMeterCanvas(comp)) != null)
         {
            add("South", mc);
            bReturnValue = true;
         }
      }
      return (bReturnValue);
   }
   protected Panel CreatePercentPanel()
   {
      Panel                   panel = new Panel();

      if (panel != null)
      {
         if ((labelPercent = new Label()) != null)
         {
            panel.add(new Label("Percent complete:  "));
            panel.add(labelPercent);
         }
      }
      return (panel);
   }
   public void setVisible(boolean fVisible)
   {
      super.setVisible(fVisible);
      if (mc != null)
      {
         mc.setVisible(fVisible);
      }
   }
   /**
    * The int argument selects the long overload of SetLabelText.
    */
   public void SetPercent(int nPercent)
   {
      SetLabelText(labelPercent, nPercent);
      if (mc != null)
      {
         mc.Update(nPercent);
      }
   }
   /**
    * A zero value shows an empty label rather than "0".
    */
   protected static void SetLabelText(Label label, long percentData)
   {
      if (label != null)
      {
         label.setText((percentData == 0) ? "" :
            String.valueOf(percentData));
      }
   }
   /**
    * Non-zero values are formatted by CString.FromDouble with 1 as its second argument.
    */
   protected static void SetLabelText(Label label, float percentData)
   {
      if (label != null)
      {
         label.setText((percentData == 0) ? "" :
            CString.FromDouble(percentData, 1));
      }
   }
}
