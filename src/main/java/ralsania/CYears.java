/*
 * Answers year questions for years between GetLoYear and GetHiYear inclusive: days in a year, leap
 * years, and whether a month is the leap month. Calls without a year or month use the current
 * value from Calendar. Years outside the range are never leap years, and GetNumDays returns -1 for
 * them.
 */
package ralsania;

import java.util.Calendar;

public class CYears {

private static int YEAR_OFFSET = 0;
private static int DAYS_IN_YEAR = 365;
private static int DAYS_IN_LEAP_MONTH = 29;
private static int LEAP_MONTH = 1; // February

private static int LO_YEAR = 1970 ;
private static int HI_YEAR = 2037 ;
private static int YEARS_PER_CENTURY = 100;
private static int LEAP_YEAR_INTERVAL = 4;

public static int GetDaysInYear() {
	return DAYS_IN_YEAR;
}
public static int GetDaysInLeapYear() {
	return GetDaysInYear() + 1;
}
public static int GetLoYear() {
	return LO_YEAR;
}
public static int GetHiYear() {
	return HI_YEAR;
}

// Converts a real year to the year value Java uses
public static int GetJavaYear(final int year) {
	return year - GetYearOffset();
}

// Converts a Java year value back to a real year
public static int GetRegularYear(final int year) {
	return year + GetYearOffset();
}

public static int GetYearOffset() {
	return YEAR_OFFSET;
}

public static int GetNumDays() {
	return GetNumDays(GetCurrentYear());
}

public static boolean ValidYear(final int year) {
	return (year >= GetLoYear() && year <= GetHiYear());
}

public static int GetNumDays(final int year) {
	int ret = -1;
	if (ValidYear(year))
		ret = IsLeapYear(year) ? GetDaysInLeapYear() : GetDaysInYear();
	return ret;
}

public static int GetCurrentYear() {
	return GetYear(Calendar.getInstance());
}

public static int GetYear(final Calendar cal) {
	return cal.get(Calendar.YEAR);
}

public static boolean IsLeapYear() {
	return IsLeapYear(GetCurrentYear());
}

/**
 * Gregorian rule: divisible by 4 but not by 100, or divisible by 400, so 2000 and 2036 qualify,
 * while 2040 returns false because it lies past HI_YEAR.
 */
public static boolean IsLeapYear(final int year) {
	boolean ret = false;
	if (ValidYear(year))
		ret = (year % LEAP_YEAR_INTERVAL == 0 && year
				% YEARS_PER_CENTURY != 0)
				|| (year % (LEAP_YEAR_INTERVAL * YEARS_PER_CENTURY) == 0);
	return ret;
}

public static boolean IsLeapMonth() {
	return IsLeapMonth(CMonths.GetCurrentMonth());
}

public static boolean IsLeapMonth(final int month) {
	return IsLeapMonth(month, GetCurrentYear());
}

/**
 * True only for month 1 (LEAP_MONTH) in a leap year, so callers must number months so that 1 is
 * February.
 */
public static boolean IsLeapMonth(final int month, final int year) {
	return IsLeapYear(year) && month == LEAP_MONTH;
}

}
