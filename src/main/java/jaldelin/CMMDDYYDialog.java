/*
 * Builds a dialog around a CDateControl that starts from a default date and is limited by minimum
 * and maximum dates, and displays it from the constructor. When OK is pressed, the control's date
 * is copied into the caller's CDate object. The caller therefore reads the chosen date from the
 * same object it passed in, while DoDateDialog returns the dialog's result flag.
 */
package jaldelin;

import java.awt.Container;
import java.awt.Panel;

import ralsania.CDate;

/**
 * This class encapsulates the creation and display of a CMMDDYYDialog dialog.
 */
public class CMMDDYYDialog extends CDialog
{
   private CDateControl    dateControl;
   private CDate           dateThis;

   /**
    * The date comes back by changing dateDefault, so passing null still gives a result flag but no
    * date.
    */
   public static boolean DoDateDialog(CDate dateDefault,
      String strDialogTitle, Container cont, CDate minDate, CDate maxDate,
      final boolean bAllowZeroDate)
   {
      boolean                 returnValue = false;
      CDialog                 dialog = new CMMDDYYDialog(dateDefault,
                                 strDialogTitle, cont, minDate, maxDate,
                                 bAllowZeroDate);
      // Wait until our dialog has been created.
      if (dialog != null)
      {
         returnValue = dialog.GetResult();
      }
      return (returnValue);
   }

   public CMMDDYYDialog(CDate dateDefault, String strDialogTitle,
      Container cont, CDate minDate, CDate maxDate, final boolean bAllowZeroDate)
   {
      super(cont,
         ((strDialogTitle == null) ? "Enter A Date" : strDialogTitle));

      // A missing bound is replaced by the lowest or highest CDate, leaving that side open.
      if (minDate == null) minDate = CDate.GetLoDate();
      if (maxDate == null) maxDate = CDate.GetHiDate();

      dateThis = dateDefault;
      setSize(300, 195);
      DisplayDialog(GetDateContainer(minDate, maxDate, bAllowZeroDate), false);
   }
   protected Panel GetDateContainer(CDate minDate, CDate maxDate,
      final boolean bAllowZeroDate)
   {
      // IDs of the month, day and year fields.
      int[] nDateIDs = { 3, 4, 5 };

      dateControl = new CDateControl(null, this, dateThis, minDate, maxDate,
         null, nDateIDs, bAllowZeroDate);

      return (dateControl);
   }
   /**
    * The date is copied before the base OK handling runs. A null dateThis skips the copy.
    */
   protected boolean HandleOK()
   {
      if (dateThis != null)
      {
         dateThis.Init(dateControl.GetDate());
      }
      return (super.HandleOK());
   }
   public void requestFocus()
   {
      if (dateControl != null)
      {
         dateControl.RequestFocus();
      }
   }
   /**
    * Does nothing until the date control has been built.
    */
   public void SetDays(int dateDaysOfMonth)
   {
      if (dateControl != null)
      {
         dateControl.SetDays(dateDaysOfMonth);
      }
   }
}
