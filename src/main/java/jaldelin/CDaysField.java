/*
 * Integer field for a day of the month. Its lower bound is CDays' first day, and its upper bound
 * follows the number of days in the stored month and year. Missing values come from the current
 * date, except that a month given without a day starts at the first day. SetMonthAndYear moves the
 * upper bound and ignores invalid month indexes.
 */
package jaldelin;

import java.awt.Container;

import ralsania.CDays;
import ralsania.CMonths;
import ralsania.CYears;

public class CDaysField extends CIntField {
	/**
	 * Field initialisers run after the super call, so this is set by the time the constructor
	 * bodies pass it to Init.
	 */
	private int nLoValue = CDays.GetFirstDayInMonth();
	private static int nColumns = 2;
	private int nMonth, nYear;
	
	public static int GetNumColumns() { return nColumns; }
	
	public CDaysField() { super( true ); Init(); }
	
	public CDaysField( int id, String label, Container cont ) {
		super( id, GetNumColumns(), label, cont, true );
		Init();
	}
	
	public CDaysField( int id, String label, Container cont, int nMonth ) {
		super( id, GetNumColumns(), label, cont, true );
		Init( nLoValue, nMonth, CYears.GetCurrentYear() );
	}
	
	public CDaysField( int id, String label, Container cont, int nMonth, int nYear ) {
		super( id, GetNumColumns(), label, cont, true );
		Init( nLoValue, nMonth, nYear );
	}
	
	public CDaysField( int id, int day, String label, Container cont, int nMonth ) {
		super( id, GetNumColumns(), label, cont, true );
		Init( day, nMonth, CYears.GetCurrentYear() );
	}
	
	public CDaysField( int id, int day, String label, Container cont, int nMonth, int nYear ) {
		super( id, GetNumColumns(), label, cont, true );
		Init( day, nMonth, nYear );
	}
	
   private void Init() { Init( CDays.GetCurrentDayInDate(), CMonths.GetCurrentMonth(), CYears.GetCurrentYear() );
	}

	private void Init( int day, int nMonth, int nYear ) {
		// Both bounds and the month and year are set before SetValue, so the day is applied
		// against the range of its own month.
		SetLoValue( nLoValue );
		SetMonthAndYear( nMonth, nYear );
		SetValue( day );
	}
	
	public boolean SetMonth( int nMonth ) { return SetMonthAndYear( nMonth, GetYear() ); }
	public boolean SetYear( int nYear ) { return SetMonthAndYear( GetMonth(), nYear ); }
	
	public boolean SetMonthAndYear( int nMonth, int nYear ) {
		boolean bSet = false;
		// An invalid month leaves the bound, month and year unchanged and returns false.
		if ( CMonths.ValidIndex( nMonth ) ) {
			// For example, a 30-day month sets the upper bound to 30.
			SetHiValue( CDays.GetNumDays( nMonth, nYear ) );
			SetTheMonth( nMonth );
			SetTheYear( nYear );
			bSet = true;
		}
		return bSet;
	}
	
	public int GetMonth() { return nMonth; }
	public int GetYear() { return nYear; }
	protected int SetTheMonth( int nMonth ) { return ( this.nMonth = nMonth ); }
	protected int SetTheYear( int nYear ) { return ( this.nYear = nYear ); }
	
	public int GetDay() { return (int)GetIntValue(); }
}
