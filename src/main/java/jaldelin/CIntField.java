/*
 * A text field that holds a long kept inside [nLoValue, nHiValue], which defaults to the full long
 * range. SetValue clamps each write and skips rewriting an unchanged non-zero value. Changing a
 * bound writes the current value again, so it conforms at once. Typed input is checked by
 * ValidateValue, and Increment and Decrement wrap from one end of the range to the other.
 */
package jaldelin;

import java.awt.Container;

import ralsania.CNumbers;

public class CIntField extends CTextField {
	public	static	final	long	DEFAULT_LO_VALUE = Long.MIN_VALUE;
	public	static	final	long	DEFAULT_HI_VALUE = Long.MAX_VALUE;
	private				long	nLoValue = Long.MIN_VALUE;
	private				long	nHiValue = Long.MAX_VALUE;

	/*C'tor*/				public	CIntField() { }
	/*C'tor*/				public	CIntField(
						boolean bSpin) {
						super(bSpin); }
	/*C'tor*/				public	CIntField(
						int nID,
						String strLabel,
						Container containerParent,
						boolean bSpin) {
						super(nID, strLabel, containerParent, bSpin); }
	/*C'tor*/				public	CIntField(
						int nID,
						int nColumns,
						String strLabel,
						Container containerParent,
						boolean bSpin) {
						super(nID, nColumns, strLabel, containerParent, bSpin); }
	/*C'tor*/				public	CIntField(
						int nID,
						long nValue,
						String strLabel,
						Container containerParent,
						boolean bSpin) {
						super(nID, strLabel, containerParent, bSpin);
						SetValue(nValue); }
	/*C'tor*/				public	CIntField(
						int nID,
						int nColumns,
						long nValue,
						String strLabel,
						Container containerParent,
						boolean bSpin) {
						super(nID, nColumns, strLabel, containerParent, bSpin);
						SetValue(nValue); }
	/*C'tor*/				public	CIntField(
						int nID,
						long nValue,
						String strLabel,
						Container containerParent,
						boolean bSpin,
						long nLoValue,
						long nHiValue) {
						super(nID, strLabel, containerParent, bSpin);
						Init(nValue, nLoValue, nHiValue); }
	/*C'tor*/				public	CIntField(
						int nID,
						int nColumns,
						long nValue,
						String strLabel,
						Container containerParent,
						boolean bSpin,
						long nLoValue,
						long nHiValue) {
						super(nID, nColumns, strLabel, containerParent, bSpin);
						Init(nValue, nLoValue, nHiValue); }
	private				void			Init(
						long nValue,
						long nLoValue,
						long nHiValue) {
						SetRange(nLoValue, nHiValue);
						SetValue(nValue); }
	public				void			SetRange() { SetRange(Long.MIN_VALUE, Long.MAX_VALUE); }
	public				void			SetRange(
										long nLoValue,
										long nHiValue) {
										this.nLoValue = nLoValue;
										this.nHiValue = nHiValue;
										// Writing the current value again clamps it into the new
										// bounds.
										SetValue(GetIntValue()); }
	public				void			SetLoValue(
						long nLoValue) {
										this.nLoValue = nLoValue;
										SetValue(GetIntValue()); }
	public				void			SetHiValue(
										long nHiValue) {
										this.nHiValue = nHiValue;
										SetValue(GetIntValue()); }

	public				long			GetLoValue() { return nLoValue; }
	public				long			GetHiValue() { return nHiValue; }
	public				boolean			CheckValue() {
										boolean bOk = false;

		// Any exception thrown while reading the current value counts as invalid.
		try {			bOk = CheckValue(GetIntValue()); }
		catch (Exception e) {  }

										return bOk; }
	public				boolean			CheckValue(
										long nValue) {
										boolean bOk =	(nValue >= GetLoValue() &&
														 nValue <= GetHiValue());
										return bOk; }
	protected			long			CheckIntValue(
										long nValue) {
										long nLoValue = GetLoValue();
										long nHiValue = GetHiValue();

										// If lo exceeds hi the result is hi, because the upper
										// test runs last.
										if (nValue < nLoValue) { nValue = nLoValue; }
										if (nValue > nHiValue) { nValue = nHiValue; }

										return nValue; }

	//{{Overriding "CTextField"
	public				boolean			CheckDecimalPoint() { return false; }
	public				boolean			CheckMiscChar(
										int nChar) {
										return ValidateValue(); }
	public				void			RestoreValue(
										String strOldValue) {
										setText(strOldValue); }
	protected			boolean			ValidateValue() {
										boolean bOk = false;

										SetValidating(true);
		// The text must first parse as an integer and then lie within range.
		if (CNumbers.ValidInt(GetValue())) {
		if (CheckValue()) { bOk = true; } }
										SetValidating(false);

										return bOk; }
	public				boolean			SetValue(
										long nValue) {
										boolean bOk = true;

										nValue = CheckIntValue(nValue);
		// Skips the write when the clamped value is unchanged, except that zero is always written.
		if (GetIntValue() != nValue ||
			nValue == 0) {

		if ((bOk = super.SetValue(nValue))) {  } }

										return bOk; }
	public				boolean			CheckMinusSign() { return HandleMinusSign(); }
	public				boolean			LoValueIsNegative() {
										return (GetLoValue() < 0); }
	public				boolean			HandleNonNumericChars() {
										boolean bOk = false;

										return bOk; }
	public				boolean			Increment(
										int nInsertionPoint) {
										// The cast drops any fractional part of FieldPow's result.
										long	nValue = GetIntValue()+(long)FieldPow(nInsertionPoint);

										// Stepping past hi wraps to lo; with a range of 0 to 100,
										// stepping 95 up by 10 gives 105, which becomes 0.
										if (nValue > GetHiValue()) { nValue = GetLoValue(); }

										return SetValue(nValue); }
	public				boolean			Decrement(
										int nInsertionPoint) {
										long	nValue = GetIntValue()-(long)FieldPow(nInsertionPoint);

										// Stepping below lo wraps to hi.
										if (nValue < GetLoValue()) { nValue = GetHiValue(); }

										return SetValue(nValue); }
	//}}
}
