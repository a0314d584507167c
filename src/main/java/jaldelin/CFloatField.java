/*
 * A text field that holds a double kept inside [nLoValue, nHiValue] with at most nPrecision digits
 * after the decimal point. Each write goes through SetValue, which formats the value to the
 * allowed digits, parses it back and clamps it. Changing the range or the precision writes the
 * current value again, so it conforms at once. Typed input is checked by ValidateValue, and the
 * spin steps in Increment and Decrement wrap around at the ends of the range.
 */
package jaldelin;

import java.awt.Container;

import ralsania.CNumbers;
import ralsania.CString;

public class CFloatField extends CTextField {
	/**
	 * Double.MIN_VALUE is the smallest positive double, so under the default bounds
	 * LoValueIsNegative returns false and neither zero nor negatives lie within range.
	 */
	public	static	final	double	DEFAULT_LO_VALUE = Double.MIN_VALUE;
	public	static	final	double	DEFAULT_HI_VALUE = 1.7976931348623157e+308;
	private				double	nLoValue = DEFAULT_LO_VALUE;
	private				double	nHiValue = Double.MAX_VALUE;
	/**
	 * Highest number of digits allowed after the decimal point.
	 */
	private				int		nPrecision = 2;

	/*C'tor*/			public	CFloatField() { }
	/*C'tor*/			public	CFloatField(
									boolean bSpin) {
								super(bSpin); }
	/*C'tor*/			public	CFloatField(
									int nID,
									String strLabel,
									Container containerParent,
									boolean bSpin) {
								super(nID, strLabel, containerParent, bSpin); }
	/*C'tor*/			public	CFloatField(
									int nID,
									int nColumns,
									String strLabel,
									Container containerParent,
									boolean bSpin) {
								super(nID, nColumns, strLabel, containerParent, bSpin); }
	/*C'tor*/			public	CFloatField(
									int nID,
									double nValue,
									String strLabel,
									Container containerParent,
									boolean bSpin) {
								super(nID, strLabel, containerParent, bSpin);
								SetValue(nValue); }
	/*C'tor*/			public	CFloatField(
									int nID,
									int nColumns,
									double nValue,
									String strLabel,
									Container containerParent,
									boolean bSpin) {
								super(nID, nColumns, strLabel, containerParent, bSpin);
								SetValue(nValue); }
	/*C'tor*/			public	CFloatField(
									int nID,
									double nValue,
									String strLabel,
									Container containerParent,
									boolean bSpin,
									double nLoValue,
									double nHiValue) {
								super(nID, strLabel, containerParent, bSpin);
								Init(nValue, nLoValue, nHiValue); }
	/*C'tor*/			public	CFloatField(
									int nID,
									int nColumns,
									double nValue,
									String strLabel,
									Container containerParent,
									boolean bSpin,
									double nLoValue,
									double nHiValue) {
								super(nID, nColumns, strLabel, containerParent, bSpin);
								Init(nValue, nLoValue, nHiValue); }
	private			void		Init(
									double nValue,
									double nLoValue,
									double nHiValue) {
								SetRange(nLoValue, nHiValue);
								SetValue(nValue); }
	public			boolean		SetMaxPrecision(
									int nPrecision) {
								boolean bOk;

			// A negative precision is rejected and returns false. Anything above 14 is stored as
			// 15, so 20 becomes 15 while 14 stays 14.
			if ((bOk = (nPrecision >= 0))) {
					if (nPrecision > 14) { nPrecision = 15; }
								this.nPrecision = nPrecision;
								// Writes the current value again at the new precision.
								SetValue(GetFloatValue()); }

								return bOk; }		
	public			int			GetMaxPrecision() { return nPrecision; }
	public			void		SetRange() { SetRange(DEFAULT_LO_VALUE, Double.MAX_VALUE); }
	public			void		SetRange(
									double nLoValue,
									double nHiValue) {
								this.nLoValue = nLoValue;
								this.nHiValue = nHiValue;
								// Writes the current value again, so it is clamped into the new
								// bounds.
								SetValue(GetFloatValue()); }
	public			void		SetLoValue(
									double nLoValue) {
								this.nLoValue = nLoValue;
								SetValue(GetFloatValue()); }
	public			void		SetHiValue(
									double nHiValue) {
								this.nHiValue = nHiValue;
								SetValue(GetFloatValue()); }
	public			double		GetLoValue() { return nLoValue; }
	public			double		GetHiValue() { return nHiValue; }
	public			boolean		CheckValue() {
								return CheckValue(GetFloatValue()); }
	public			boolean		CheckValue(
									double nValue) {
								// The digit count comes from the field's current text, not from
								// nValue.
								boolean bOk =	(nValue >= GetLoValue() &&
												 nValue <= GetHiValue()) &&
												 DigitsToRight() <= GetMaxPrecision();

								return bOk; }
	protected		double		CheckFloatValue(
									double nValue) {
								double nLoValue = GetLoValue();
								double nHiValue = GetHiValue();

								// If lo exceeds hi the result is always hi, because the upper test
								// runs last: with lo 5 and hi 3, the value 4 becomes 5 and then 3.
								if (nValue < nLoValue) { nValue = nLoValue; }
								if (nValue > nHiValue) { nValue = nHiValue; }

								return nValue; }

	//{{Overriding "CTextField"
	public			boolean		CheckDecimalPoint() { return HandleDecimalPoint(); }
	public			boolean		CheckMiscChar(
									int nChar) {
								return ValidateValue(); }
	protected		boolean		ValidateValue() {
								boolean bOk = false;

								// The validating flag is raised only for the duration of the parse
								// and range check.
								SetValidating(true);
		if (CNumbers.ValidDouble(GetValue())) {
		if (CheckValue()) { bOk = true; } }
								SetValidating(false);

								return bOk; }
	public			void		RestoreValue(
									String strOldValue) {
								// Puts the old text back directly, without range or precision
								// checks.
								setText(strOldValue); }
	public			boolean		SetValue(
									double nValue) {
								return	SetValue(nValue, GetMaxPrecision()); }
	public			boolean		SetValue(
									double nValue,
									int nDigits) {
								boolean bOk = true;
								int nPrecision = GetMaxPrecision();
								try {
								// The digit count never exceeds the precision; with a precision of
								// 2, SetValue(1.5, 4) ends up using 2 digits.
								if (nDigits > nPrecision || CMisc.DigitsToRight(nValue) > nPrecision) {
									nDigits = nPrecision; }
								// Formatted with nDigits decimals by CString.FromDouble, parsed
								// back and clamped, so the stored value matches what is shown.
								nValue = CheckFloatValue(Double.valueOf(CString.FromDouble(nValue, nDigits)));
			// The field is rewritten only when the value or the digit count would change, and
			// always when the value is zero.
			if (GetFloatValue() != nValue ||
				CMisc.DigitsToRight(nValue) != nDigits ||
				nValue == 0) {

			if ((bOk = super.SetValue(nValue, nDigits))) {
				// If the field reads back a different value, it is written again at full
				// precision.
				if (GetFloatValue() != nValue) {
								bOk = super.SetValue(
												 nValue,
												 nPrecision); } } } } catch (Exception e) { SetValue(0d); bOk = true; }

								return bOk; }
	public			boolean		CheckMinusSign() { return HandleMinusSign(); }
	public			boolean		LoValueIsNegative() {
								return (GetLoValue() < 0); }
	public			boolean		HandleNonNumericChars() {
								boolean bOk = false;

								return bOk; }
	public			boolean		Increment(
									int nInsertionPoint) {
								int nDigitsRight = DigitsToRight();
								// The step size is FieldPow of the insertion point minus the
								// digits already shown after the decimal point.
								double nValue = GetFloatValue()+FieldPow(nInsertionPoint-nDigitsRight);

								// Stepping past hi wraps to lo; with hi 10, going from 9.5 up by 1
								// gives 10.5, which is replaced by lo.
								if (nValue > GetHiValue()) { nValue = GetLoValue(); }

								// Keeps the displayed number of decimals.
								return SetValue(nValue, nDigitsRight); }
	public			boolean		Decrement(
									int nInsertionPoint) {
								int nDigitsRight = DigitsToRight();
								double nValue = GetFloatValue()-FieldPow(nInsertionPoint-nDigitsRight);

								// Wraps to hi only when the result falls below lo by more than
								// FieldPow(nInsertionPoint - 2 * precision). A result just under
								// lo goes on to SetValue, which clamps it to lo.
								if (nValue < GetLoValue()-FieldPow(nInsertionPoint-GetMaxPrecision()*2)) { nValue = GetHiValue(); }

								return SetValue(nValue, nDigitsRight); }
/**
 * Returns the count from CString.CharsToRight('.') only when it is positive and shorter than the
 * text; otherwise it returns 0.
 */
private				int			DigitsToRight() {
								int nDigitsToRight = 0;

		CString strValue = new CString(this.GetValue());
		if (strValue != null) {
		int nDecimalPoint = strValue.CharsToRight('.');
		if (nDecimalPoint > 0 &&
			nDecimalPoint < strValue.GetLength()) {
				nDigitsToRight = nDecimalPoint; } }

				return nDigitsToRight; }
	//}}
}
