/*
 * Four-column integer field with spin buttons for years, defaulting to the current year and
 * limited by CYears' low and high years unless the caller supplies other limits.
 */
package jaldelin;

import java.awt.Container;

import ralsania.CYears;

public class CYearsField extends CIntField {

	private static int nLoValue = CYears.GetLoYear();
	private static int nHiValue = CYears.GetHiYear();
	private static int nColumns = 4;
	private static int nCurrentYear = CYears.GetCurrentYear();

	public static int GetNumColumns() {
		return nColumns;
	}

	public static int CheckYear(int n, int nDefault) {
		return (CYears.ValidYear(n)) ? n : nDefault;
	}

	public CYearsField() {
		super(-1, GetNumColumns(), nCurrentYear, null, null, true, nLoValue,
				nHiValue);
	}

	public CYearsField(int id, String label, Container cont) {
		super(id, GetNumColumns(), nCurrentYear, label, cont, true, nLoValue,
				nHiValue);
	}

	public CYearsField(int id, long lYear, String label, Container cont) {
		super(id, GetNumColumns(), lYear, label, cont, true, nLoValue, nHiValue);
	}

	public CYearsField(int id, long lYear, String label, Container cont,
			long lLoYear, long lHiYear) {
		// Caller limits are cast to int and replaced by the class defaults when CYears.ValidYear
		// rejects them, so an invalid low year falls back to nLoValue.
		super(id, GetNumColumns(), lYear, label, cont, true, CheckYear((int)lLoYear, nLoValue), CheckYear(
				(int)lHiYear, nHiValue));
	}

	public int GetYear() {
		return (int) GetIntValue();
	}

}
