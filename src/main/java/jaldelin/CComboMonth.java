/*
 * Month picker: a combo box filled with the CMonths names whose list position is the month index.
 * GetMonth returns the selected position, and SetMonth ignores out-of-range months.
 */
package jaldelin;

import java.awt.Container;

import ralsania.CMonths;

public class CComboMonth extends CCombobox {
	public static int GetDefaultInit() { return CMonths.GetCurrentMonth(); }

	public CComboMonth() { super( -1, null, null, CMonths.GetNumMonths(), CMonths.GetMonths() ); }
	public CComboMonth( int nID, String strLabel, Container cont ) {
		super( nID, strLabel, cont, CMonths.GetNumMonths(), CMonths.GetMonths() );
	}
	public CComboMonth( int nID, String strLabel, Container cont, int nDefaultInit ) {
		super( nID, strLabel, cont, CMonths.GetNumMonths(), CMonths.GetMonths(), nDefaultInit );
	}

	public int GetMonth() { return getSelectedIndex(); }
	public void SetMonth( int nMonth ) { if ( ValidIndex( nMonth ) ) select( nMonth ); }
}
