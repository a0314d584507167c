/*
 * Keeps a month table indexed 0 to 11, the same numbering Calendar.MONTH uses, with abbreviations
 * and non-leap month lengths. Invalid indexes yield null or -1 instead of throwing, and CDays adds
 * the leap day.
 */
package ralsania;

import java.util.Calendar;

public class CMonths {

    private static int nMonths = 12;
    private static String[] MONTHS = { "Jan", "Feb", "Mar", "Apr",
                                        "May", "Jun", "Jul", "Aug",
                                        "Sep", "Oct", "Nov", "Dec" };
    private static int[] NUM_DAYS_IN_MONTH = { 31, 28, 31,
                                               30, 31, 30,
                                               31, 31, 30,
                                               31, 30, 31 };

    /**
     * Returns the internal array itself, so writing into it changes the names every caller sees.
     */
    public static String[] GetMonths() {
        return MONTHS;
    }

    public static int GetNumMonths() {
        return nMonths;
    }

    public static  String GetMonth(int lMonth) {
        String strReturn = null;
        if (ValidIndex(lMonth)) {
            strReturn = MONTHS[lMonth];
        }
        return strReturn;
    }

    public static int GetNumDays(int lMonth) {
        int lReturn = -1;
        if (ValidIndex(lMonth)) {
            lReturn = NUM_DAYS_IN_MONTH[lMonth];
        }
        return lReturn;
    }

    /**
     * Matches the abbreviation exactly and case-sensitively: "Mar" gives 2, while "mar" or "March"
     * gives -1.
     */
    public static int GetIndex(String monthName) {
        int i = 0;
        for ( ; ValidIndex(i); i++) {
            if (GetMonth(i).equals(monthName)) {
                break;
            }
        }
        if (!ValidIndex(i)) {
            i = -1;
        }
        return i;
    }

    public static boolean ValidIndex(int index) {
        boolean bInRange = false;
        if ((index >= 0) && (index < GetNumMonths())) {
            bInRange = true;
        }
        return bInRange;
    }

    public static int GetCurrentMonth() {
        return GetMonth(Calendar.getInstance());
    }

    public static int GetMonth(Calendar date) {
        return date.get(Calendar.MONTH);
    }

    public static int GetFirstMonth() {
        return 0;
    }

    public static int GetLastMonth() {
        return (GetNumMonths() - 1);
    }

}
