/*
 * Gives day-of-month facts: a month's length is CMonths' table value plus one when CYears reports
 * a leap month. Overloads that omit the month or year use the current ones from Calendar.
 */
package ralsania;

import java.util.Calendar;

public class CDays {

    public static int DAYS_IN_WEEK = 7;
    private static int FIRST_DAY_IN_MONTH = 1;
    private static int MAX_DAYS_IN_MONTH = 31;

    public static int GetFirstDayInMonth() {
        return FIRST_DAY_IN_MONTH;
    }

    public static int GetMaxDaysInMonth() {
        return MAX_DAYS_IN_MONTH; 
    }

    public static int GetNumDays() {
        return GetNumDays(CMonths.GetCurrentMonth());
    }

    public static int GetNumDays(int lMonth) {
        return GetNumDays(lMonth, CYears.GetCurrentYear());
    }

    /**
     * For an invalid month CMonths.GetNumDays returns -1, which is passed through unchanged so
     * that ValidDay can reject it.
     */
    public static int GetNumDays(int lMonth, int lYear) {
        int lReturn = CMonths.GetNumDays(lMonth);
        if (lReturn > 0) {
             lReturn += (CYears.IsLeapMonth(lMonth, lYear) ? 1 : 0);
        }
        return lReturn;
    }

    public static boolean ValidDay(int nDay) {
        return (ValidDay(nDay, CMonths.GetCurrentMonth()));
    }

    public static boolean ValidDay(int nDay, int lMonth) {
        return (ValidDay(nDay, lMonth, CYears.GetCurrentYear()));
    }

    /**
     * Accepts days 1 through the month's length, so day 31 of month 3 (April) is rejected.
     */
    public static boolean ValidDay(int nDay, 
                                   int lMonth, 
                                   int lYear) {
        boolean bReturn = false;
        int lMax = GetNumDays(lMonth, lYear);
        if (lMax >= 0) {
            bReturn = ((nDay >= GetFirstDayInMonth()) && (nDay <= lMax));
        }
        return bReturn;
    }

    public static int GetCurrentDayInDate() {
        return GetCurrentDayInDate(Calendar.getInstance());
    }

    public static int GetCurrentDayInDate(Calendar date) {
        return date.get(Calendar.DATE);
    }
}
