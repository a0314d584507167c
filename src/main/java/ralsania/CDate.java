/*
 * Keeps a GregorianCalendar date inside a fixed window. The window runs from the first day of the
 * first month of CYears.GetLoYear() to the last day of the last month of CYears.GetHiYear(). Every
 * Init overload ends in Init(long), which clamps the instant with CheckTime and then resets the
 * time of day to 01:00:00.000. AddDays, AddMonths and AddYears shift the date, and any result
 * outside the window is pinned to GetLoDate or GetHiDate. GetMMDDYYYY and GetMMDDYYYYHHMM format
 * the result.
 */
package ralsania;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CDate extends GregorianCalendar  {

    private static GregorianCalendar date1st = new GregorianCalendar(CYears.GetJavaYear(CYears.GetLoYear()), 
                                                                     CMonths.GetFirstMonth(), 
                                                                     1);
    /**
     * The upper bound is set at 01:00 on the last day, the same time of day Init gives every
     * instance, while the lower bound is built at midnight.
     */
    private static GregorianCalendar dateLst = new GregorianCalendar(CYears.GetJavaYear(CYears.GetHiYear()), 
                                                                     CMonths.GetLastMonth(),
                                                                     CDays.GetNumDays(CMonths.GetLastMonth(),
                                                                                      CYears.GetHiYear()),
                                                                     1, 0);
    private static long timeLo = date1st.getTime().getTime();
    private static long timeHi = dateLst.getTime().getTime();
    /**
     * This is 86,400,000 milliseconds, and AddDays and GetNumDays treat every day as exactly this
     * long.
     */
    private static long nMsPerDay = 24 * 60 * 60 * 1000;
    private static String strSeparator = "/";

    public static CDate GetLoDate() {
        return new CDate(date1st);
    }

    public static CDate GetHiDate() {
        return new CDate(dateLst);
    }

    public static long GetLoTime() {
        return timeLo;
    }

    public static long GetHiTime() {
        return timeHi;
    }

    public static long GetTimeInMillis() {
        return Calendar.getInstance().getTime().getTime();
    }

    /**
     * The date part comes from a CDate built from the instant, so it is clamped into the window,
     * while hour and minute come from the unclamped calendar. Calendar.HOUR runs 0-11, so 0 is
     * shown as 12, and AM_PM 0 appends "A", anything else "P". For example, 13:05 gives hour 1,
     * minute 5 and "P".
     */
    public static String GetMMDDYYYYHHMM(long milliTime) {
        String str = null;
        GregorianCalendar greg = new GregorianCalendar();
        greg.setTime(new Date(milliTime));
        int hh = greg.get(Calendar.HOUR);
        hh = (hh == 0 ? 12 : hh);
        str = (new CDate(greg)).GetMMDDYYYY() + CCharacters.SPACE_STRING + 
              CString.PadValue(hh) + ":" + 
              CString.PadValue(greg.get(Calendar.MINUTE)) + 
              (greg.get(Calendar.AM_PM) == 0 ? "A" : "P");
       return str;
    }

    public CDate() {
        Init(getYear(), getMonth(), getDate());
    }

    public CDate(int lYear, int lMonth, int lDay) {
        Init(lYear, lMonth, lDay);
    }

    public CDate(Date date) {
        Init(date);
    }

    public CDate(Calendar date) {
        Init(date);
    }

    public CDate(long milliTime) {
        Init(milliTime);
    }

    /**
     * The fields are set without checks, and getTime() makes the lenient calendar recompute them
     * before clamping. So an overflowing day rolls forward: day 31 of month 3 (April) becomes May
     * 1.
     */
    public CDate Init(int lYear, int lMonth, int lDay) {
        setYear(lYear);
        setMonth(lMonth);
        setDate(lDay);

        return Init(getTime());
    }

    public CDate Init(CDate date) {
        return Init((Calendar)date);
    }

    public CDate Init(Date date) {
        return Init(date.getTime());
    }

    public CDate Init(Calendar date) {
        return Init(date.getTime());
    }

    /**
     * All other Init overloads end here, so this is where every instance is clamped and its time
     * of day normalised.
     */
    public CDate Init(long dateInMillis) {
        setTime(new Date(CheckTime(dateInMillis)));
        return ResetHHMMSS();
    }

    public CDate ResetHHMMSS() {
        set(Calendar.HOUR_OF_DAY, 1);
        set(Calendar.MINUTE, 0);
        set(Calendar.SECOND, 0);
        set(Calendar.MILLISECOND, 0);
        return this;
    }

    public long getMilliTime() {
        return getTime().getTime();
    }

    /**
     * A month index outside 0 to nMonths-1 is wrapped back and each wrap is carried into the year:
     * 13 becomes 1 with one year added, and -1 becomes 11 with one year removed. Only in that case
     * does this getter change the calendar.
     */
    public int getMonth() {
        int lCurrentMonth = CMonths.GetMonth(this);
        int nIncrement = 0;
        int nMonths = CMonths.GetNumMonths();

        while (lCurrentMonth < 0) {
            lCurrentMonth = lCurrentMonth + nMonths;
            nIncrement--;
        }
        while (lCurrentMonth >= nMonths) {
            lCurrentMonth = lCurrentMonth - nMonths;
            nIncrement++;
        }

        if (nIncrement != 0) {
            setMonth(lCurrentMonth);
            AddYears(nIncrement);
        }

        return lCurrentMonth;
    }

    public void setMonth(int lMonth) {
        this.set(Calendar.MONTH, lMonth);
    }

    public int getYear() {
        return CYears.GetRegularYear(CYears.GetYear(this));
    }

    public void setYear(int lYear) {
        this.set(Calendar.YEAR, lYear);
    }

    public int getDate() {
        return CDays.GetCurrentDayInDate(this);
    }

    public void setDate(int lDate) {
        this.set(Calendar.DATE, lDate);
    }

    public static CDate CheckDate(CDate date) {
        return date.Init(date.getTime());
    }

    public static boolean IsDateValid(CDate date) {
        return IsTimeValid(date.getTime().getTime());
    }

    public static long CheckTime(long date) {
        if (date < GetLoTime()) {
            date = GetLoTime();
        } else if (date > GetHiTime()) {
            date = GetHiTime();
        }
 
        return date;
    }

    /**
     * True only when clamping leaves the time unchanged, meaning it lies between GetLoTime and
     * GetHiTime inclusive.
     */
    public static boolean IsTimeValid(long time) {
        return (time == CheckTime(time));
    }

    /**
     * Moves to day 1 of the following month, wrapping the last month into the first month of the
     * next year; in the last month of the high year the date is left as it is.
     */
    public CDate ToBeginOfNextMonth() {
        int iMonth = getMonth();
        int iYear  = getYear();
        if (iMonth == CMonths.GetLastMonth()) {
            if (iYear < CYears.GetHiYear()) {
                Init((iYear + 1), CMonths.GetFirstMonth(), 1);
            }
        } else {
            Init(iYear, (iMonth + 1), 1);
        }
        return this;
    }

    /**
     * The magnitude is split into whole years and leftover months and the sign is then reapplied,
     * so -14 gives -1 year and -2 months.
     */
    public CDate AddMonths(long lIncrementInMonths) {
        int nNumYears = (int)(Math.abs(lIncrementInMonths) / CMonths.GetNumMonths());
        int nNumMonths = (int)(Math.abs(lIncrementInMonths) % CMonths.GetNumMonths());
        int nCheckYears = 0;
        int nCheckMonths = 0;
        int nDay = getDate();
        int nYear = 0;

        if (lIncrementInMonths < 0) {
            nNumYears = -nNumYears;
            nNumMonths = -nNumMonths;
        }

        if ((nCheckYears = CheckYears(nNumYears)) == 0) {
            setYear(getYear() + nNumYears);
            // The day goes to 1 before the month changes so that a day such as 31 cannot roll the
            // lenient calendar past the target month; the saved nDay is restored below.
            setDate(1);

            if ((nCheckMonths = CheckMonths(nNumMonths)) == 0) {
                int nMonth = getMonth() + nNumMonths;
                // A sum below the first month borrows a year: month 0 plus -2 gives -2, the year
                // moves back one, and the month becomes 11 + (-2) + 1 = 10. A sum above 11 is left
                // to the lenient calendar, which rolls it into the next year.
                if (nMonth < 0) {
                    setYear(getYear() - 1);
                    nMonth = CMonths.GetLastMonth() + nMonth + 1;
                }
                setMonth(nMonth);

                // The original day is capped at the target month's length, so day 31 of January
                // plus one month ends on the last day of February.
                int nMaxDate = CDays.GetNumDays(getMonth(), getYear());
                setDate(nDay > nMaxDate ? nMaxDate : nDay);
            }
        }

        // Months are checked only after the year check passes, so at most one of the two results
        // is non-zero.
        if ((nCheckYears > 0) || (nCheckMonths > 0)) {
            Init(GetHiDate());	
        } else if ((nCheckYears < 0) || (nCheckMonths < 0)) {
            Init(GetLoDate());
        }

        return this;
    }

    /**
     * Calendar arithmetic is lenient, so February 29 moved into a non-leap year rolls to March 1.
     */
    public CDate AddYears(int nIncrement) {
        int nCheckYears = CheckYears(nIncrement);
        if (nCheckYears == 0) {
            setYear(getYear() + nIncrement);
        } else if (nCheckYears > 0) {
            Init(GetHiDate());	
        } else {
            Init(GetLoDate());
        }
        return this;
    }

    /**
     * Moves in fixed 24-hour blocks from the current instant, clamps the result, and then Init
     * resets it to 01:00. Because the date sits at 01:00, a step across a one-hour daylight-saving
     * change lands at 00:00 or 02:00 of the intended day, still on that day. A zero increment
     * leaves the date untouched.
     */
    public CDate AddDays(long lIncrement) {
        long lMilliSeconds = lIncrement * nMsPerDay;
        long lTime = getMilliTime() + lMilliSeconds;
        if (lMilliSeconds != 0) {
            if (lMilliSeconds > 0) {
                if (lTime > GetHiTime()) {
                    lTime = GetHiTime();
                }
            } else if (lMilliSeconds < 0) {
                if (lTime < GetLoTime()) {
                    lTime = GetLoTime();
                }
            }
            Init(lTime);
        }
        return this;
    }

    private int CheckYears(int nIncrement) {
        int nReturn = 0;
        int nIncrementYear = getYear() + nIncrement;
        if (nIncrementYear > GetHiDate().getYear()) {
            nReturn = 1;
        } else if (nIncrementYear < GetLoDate().getYear()) {
            nReturn = -1;
        }
        return nReturn;
    }

    /**
     * Uses the same 1/0/-1 signalling as CheckYears, but for a month sum that may lie outside 0 to
     * 11. In the high year, a sum past its last month returns 1; in the low year, a sum below its
     * first month (such as -1) returns -1.
     */
    private int CheckMonths(int nIncrement) {
        int nReturn = 0;
        int nIncrementMonth = getMonth() + nIncrement;
        CDate dLo = GetLoDate();
        CDate dHi = GetHiDate();

        if (getYear() > dHi.getYear() ||
            (getYear() == dHi.getYear() && nIncrementMonth > dHi.getMonth())) {
            nReturn = 1;
        } else if (getYear() < dLo.getYear() ||
                   (getYear() == dLo.getYear() && nIncrementMonth < dLo.getMonth())) {
            nReturn = -1;
        }

        return nReturn;
    }

    public long GetNumDays() {
        return getMilliTime() / nMsPerDay;
    }

    /**
     * Counts months since the first month of the low year as 12 times the year difference plus the
     * zero-based month, so March one year after the low year gives 12 + 2 = 14.
     */
    public long GetNumMonths() {
        return ((CMonths.GetNumMonths() * (getYear() - CYears.GetLoYear())) + getMonth()); 
    }

    public String GetMMDDYYYY() {
        String strMonth = CString.PadValue(getMonth() + 1);
        String strDay = CString.PadValue(getDate());
        return (strMonth + strSeparator + strDay + strSeparator + getYear());
    }
 
}
