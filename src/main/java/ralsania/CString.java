/*
 * Turns numbers and text into display strings: zero or space padding, lenient int parsing,
 * fixed-precision decimals from doubles without exponent notation, fixed-width dollar amounts with
 * thousands commas, line-ending conversion and splitting on a terminator. FromDouble(double, int)
 * chains FromDouble(double), PadAndRoundString, TransferString, CheckForInteger and ForcePrecision
 * in that order, and MoneyFormat builds on it with two places.
 */
package ralsania;

import java.util.Enumeration;
import java.util.Vector;

public class CString {

	/**
	 * FromDouble(double) appends a fraction only above MIN_VALUE; FromDouble(double, int) scales
	 * values at or above MAX_VALUE down by 10 instead of up.
	 */
	public final static double MIN_VALUE = 9.9999999999e-05;
	public final static double MAX_VALUE = 999999.;

	private String stringThis;

public CString() {
}

public CString(final String string) {
	super();
	this.stringThis = new String(string);
}

public static String PadValue(final int i) {
	String ret = String.valueOf(i);
	if (i < 10)
		ret = CCharacters.PAD_NUMBER_STRING + ret;

	return ret;
}

/**
 * Left-pads with zeros, so ToString(5, 3) gives "005"; results already at or over width are
 * returned unchanged.
 */
public static String ToString(final int i, int width) {
	String ret = String.valueOf(i);
	while (width > ret.length())
		ret = "0" + ret;

	return ret;
}

public static int IntegerOf(final String val) {
	try {
		return Integer.valueOf(val).intValue();
	} catch (NumberFormatException e) {
	}
	return 0;
}

/**
 * Counts characters after the first ch: "12.345" with '.' gives 3; an absent ch gives the whole
 * length, which ForcePrecision reads as having no point.
 */
public int CharsToRight(final char ch) {
	int ret = -1;
	if (this.stringThis != null) {
		final int spot = this.stringThis.indexOf(ch);
		if (spot < 0)
			ret = this.stringThis.length();
		else
			ret = this.stringThis.length() - spot - 1;
	}
	return ret;
}

public int GetLength() {
	if (this.stringThis == null)
		return -1;

	return this.stringThis.length();
}

public char CharAt(final int pos) {
	char ch = '\0';
	if (this.stringThis != null && pos < this.GetLength())
		ch = this.stringThis.charAt(pos);

	return ch;
}

public static int CharsToRight(final String string, final char ch) {
	int position = -1;
	final CString cstr = new CString(string);
	if (cstr != null)
		position = cstr.CharsToRight(ch);

	return position;
}

public static String ConcatPadNumber(final String string) {
	return CString.ConcatChar(string, '0');
}

public static String ConcatDecimalPoint(final String string) {
	return CString.ConcatChar(string, '.');
}

public static String ConcatChar(final String string, final char ch) {
	return string + ch;
}

/**
 * Right-aligns by prefixing SPACE_STRING until the width is reached.
 */
public static String FromLong(final long l, final int width) {
	String ret = String.valueOf(l);
	for (int pos = width - ret.length(); pos > 0; pos--)
		ret = CCharacters.SPACE_STRING + ret;

	return ret;
}

/**
 * For example 3.14159 at precision 2 gives "3.14", 9.996 rounds to "10.00" and 5.0 gives "5.00";
 * the sign is stripped first and prefixed again before the final padding.
 */
public static String FromDouble(double d, final int precision) {
	String topStr = null;
	String retstr = null;
	String decimalPortion = null;
	String integerPortion = null;

	boolean isNegative = d < 0;

	if (isNegative)
		d = -d;

	// Double.toString uses exponent form below 1e-3 and from 1e7 up, so small values are
	// multiplied by 10 and large ones by 0.1 until the form is plain; multiplier counts the steps.
	final double mper = d >= MAX_VALUE ? 0.1 : 10;
	int multiplier = 0;

	final String holdStringDecimalPos = FromDouble(d);
	final int holdDecimalPos = GetDecimalPos(holdStringDecimalPos);

	// Scale until the value prints without an exponent
	while (!IsStringable(d)) {
		d *= mper;
		multiplier++;
	}

	final String fromd = FromDouble(d);

	decimalPortion = PadAndRoundString(fromd, holdDecimalPos, multiplier,
			precision);

	// This is to keep decimal point printed in correct place
	final int decimalShift = GetDecimalPos(decimalPortion) - GetDecimalPos(fromd);

	// For 9.996, rounding moves the point from index 1 to index 2 in "10.00...", so TransferString
	// places it at index 2.
	integerPortion = TransferString(decimalPortion, holdDecimalPos + decimalShift, precision);

	// An all-zero fraction is removed here and ForcePrecision pads it back, so 5.0 becomes "5" and
	// then "5.00" at precision 2.
	topStr = CheckForInteger(integerPortion);

	retstr = topStr;

	if (isNegative)
		retstr = "-" + retstr;

	retstr = CString.ForcePrecision(retstr, precision);

	return (retstr);

} // end FromDouble(double d, int precision)

protected static boolean IsStringable(final double d) {
	final String strValue = String.valueOf(d);

	if ((strValue.indexOf("E") < 0) && (strValue.indexOf("e") < 0))
		return true;

	return false;
}

/**
 * Prints the integer part through a long cast and the fraction separately, each scaled by 10 until
 * exponent-free; Divide then inserts one zero after the point per step, undoing the scaling in
 * text.
 */
protected static String FromDouble(double d) {
	String topStr = null;
	String bottomStr = null;
	int multiplier = 0;
	int multiplier1 = 0;

	if (d < MAX_VALUE) {
		while (!IsStringable(d)) {
			d *= 10;
			multiplier++;
		}
	}
	// The fractional part, such as 0.25 for 3.25.
	double newd = GetFraction(d);

	if (newd < MAX_VALUE) {
		while (!IsStringable(newd)) {
			newd *= 10;
			multiplier1++;
		}
	}
	final long nd = (long) d;
	topStr = String.valueOf(nd);

	if (newd > MIN_VALUE) {

		bottomStr = String.valueOf(newd);

		if (multiplier1 > 0)
			bottomStr = Divide(bottomStr, multiplier1);

		if (bottomStr.indexOf('.') >= 0) {

			final String topStr2 = ConcatDecimalPoint(topStr);

			// skip the leading "0." of the fractional part
			topStr = topStr2 + bottomStr.substring(2);

		} // end if (bottomStr.indexOf('.') >=  0)
	} // end if (newd > MIN_VALUE)

	if (multiplier > 0)
		topStr = Divide(topStr, multiplier);

	return (topStr);

} // end FromDouble(double d)

protected static double GetFraction(final double d) {
	return (d - (long) d);
}

/**
 * Index of '.', or the length when there is none, so "12.5" gives 2 and "123" gives 3: the integer
 * digit count either way.
 */
protected static int GetDecimalPos(final String str) {
	int decPos = str.indexOf('.');

	if (decPos < 0)
		decPos = str.length();

	return (decPos);

} // end GetDecimalPos(String str)

protected static String PadAndRoundString(String str, final int decimalPos,
									    int multiplier, final int precision) {
	if (decimalPos < 0) {
		String leftPad = new String();
		for (int i = 0; i < multiplier; i++)
			leftPad = ConcatPadNumber(leftPad);

		str = leftPad + str;
	} else {
		if (decimalPos > (str.length() - 1))
			for (int i = 0; i < multiplier; i++)
				str = ConcatPadNumber(str);

		if ((multiplier > 0) && (decimalPos < str.length()))
			str = Divide(str, multiplier);
	}

	// Rounds half up: if the first digit past the kept places is 5 or more, one unit of the last
	// kept place is added and the number reprinted; 2.567 at precision 2 becomes about 2.577,
	// later truncated to 2.57.
	if ((decimalPos + precision) < (str.length() - 1)) {

		if (IntegerOf(String.valueOf(str.charAt(decimalPos + precision + 1))) >= 5) {

			// lastPlaceUnit is divided once per kept place, so one unit in the last kept place is
			// added.
			double lastPlaceUnit = 1;
			for (int i = 0; i < precision; ++i)
				lastPlaceUnit /= 10;

			str = FromDouble(Double.valueOf(str).doubleValue() + lastPlaceUnit);

		}

	}

	return (str);

} // end PadAndRoundString(String str, int decimalPos, int multiplier, int precision)

/**
 * Inserts multiplier zeros right after the point: Divide("0.5", 2) gives "0.005".
 */
private static String Divide(final String string, final int multiplier) {
	final int decimalPos = GetDecimalPos(string);
	String st1 = string.substring(0, decimalPos + 1);
	final String st2 = string.substring(decimalPos + 1);

	for (int i = 0; i < multiplier; ++i)
		st1 = ConcatPadNumber(st1);

	return (st1 + st2);

} // end Divide(String string, int multiplier)

/**
 * Copies source digits while skipping its '.', writes a '.' when the output reaches index
 * decimalPos, and stops precision digits later or at the source's end: "3.14159" with decimalPos 1
 * gives "3.14" at precision 2 and "3." at precision 0.
 */
protected static String TransferString(final String source, final int decimalPos,
								   final int precision) {
	String retstr = new String();

	int i = 0, j = 0;

	while (i < source.length() && j <= (decimalPos + precision)) {
		if (j == decimalPos) {
			retstr = ConcatDecimalPoint(retstr);
			++j;
		} else {
			if (source.charAt(i) != '.') {
				retstr = ConcatChar(retstr, source.charAt(i));

				++i;
				++j;
			} else {
				++i;
			}
		}
	}

	return (retstr);

} // end TransferString(String source, int decimalPos, int precision)

protected static String CheckForInteger(String str) {

	double value = Double.valueOf(str).doubleValue();

	if (GetFraction(value) == 0 && (str.indexOf('.') >= 0))
		str = str.substring(0, str.indexOf('.'));

	return (str);

} // end CheckForInteger(String str)

/**
 * Pads the fraction with zeros to precision digits, adding a point if absent: "3.5" becomes "3.50"
 * and "7" becomes "7.00" at precision 2; longer fractions are kept as they are.
 */
protected static String ForcePrecision(String string, final int precision) {
	if (precision > 0) {
		int tmpPrecision = CString.CharsToRight(string, '.');
		if (tmpPrecision == string.length()) {
			string = ConcatDecimalPoint(string);
			tmpPrecision = precision;
		} else if (tmpPrecision < precision)
			tmpPrecision = precision - tmpPrecision;
		else
			tmpPrecision = 0;
		for (int i = 0; i < tmpPrecision; i++)
			string = ConcatPadNumber(string);
	}

	return string;
}

/**
 * Negatives are formatted as positive, then '-' goes into the space left of the leading digit: "$
 * 1,234.50" becomes "$ -1,234.50".
 */
public static String MoneyFormat(double amount, final int mask) {

	boolean isNegative = false;
	if (amount < 0) {
		isNegative = true;

	}

	String s = MoneyFormat1(Math.abs(amount), mask);

	if (isNegative) {
		final char[] rets = new char[s.length()];
		if (rets != null) {
			int i;
			for (i = s.length() - 1; i > 0; i--) {
				if (s.charAt(i) != ' ')
					rets[i] = s.charAt(i);
				else
					break; // Found Space, done here
			}
			rets[i] = '-';
			i--;
			for (; i >= 0; i--)
				rets[i] = s.charAt(i);

			s = String.valueOf(rets);
		}
	}

	return s;
}

/**
 * Lays out FromDouble(amount, 2) in mask + 1 characters: '$' at index 0, space filler, the point
 * and two decimals in the last three slots, and comma-grouped integer digits right-aligned before
 * them; mask 10 turns 1234.5 into "$  1,234.50".
 */
private static String MoneyFormat1(final double aAmount, final int mask) {

	String amount = FromDouble(aAmount, 2);
	// Need one more space in char arrays for fractional part dot
	final int cmask = mask + 1;
	final char[] rets = new char[cmask];

	if ((amount != null) && (rets != null)) {

		int pos1 = amount.indexOf('.');
		int pos2 = 0;

		int eos = pos1;

		pos2 = cmask - (amount.length() - pos1);

		// initialize char array with spaces.
		for (int i = 0; i < cmask; i++)
			rets[i] = ' ';

		// add $ below.
		rets[0] = '$';

		// add fractional part before the comma and integer.
		for (int i = pos2; i < cmask; i++) {
			rets[i] = amount.charAt(pos1);
			pos1++;
		}

		pos1 = pos2 - 1;

		eos--;

		// A comma goes left of the digit at eos when the digits from eos to the last integer digit
		// number a multiple of three; at eos 0 the remainder of -1 never matches, so no comma
		// leads.
		final int offset = eos % 3;

		while ((eos >= 0) && (pos1 >= 0)) {
			rets[pos1] = amount.charAt(eos);

			if (((eos - 1) % 3 == offset) && (pos1 != (pos2 - 1)))
				rets[--pos1] = ',';

			eos--;
			pos1--;
		}

		amount = String.valueOf(rets);
	} // End if

	return amount;
}

	public static String ConvertCRLFs(String line) {

		int endIndex = -1;

		String delim = null;
		// Picks one delimiter, checking "\r\n", then "\n", then "\r"; unless it equals
		// CCharacters.CRLF, each occurrence of that delimiter is replaced by CCharacters.CRLF,
		// while other line-ending kinds stay.
		if ((endIndex = line.indexOf("\r\n")) >= 0)
			delim = "\r\n";
		else if ((endIndex = line.indexOf("\n")) >= 0)
			delim = "\n";
		else if ((endIndex = line.indexOf("\r")) >= 0)
			delim = "\r";

		if (endIndex >= 0 && !delim.equals(CCharacters.CRLF)) {
			String converted = "";
			int startIndex;
			for (startIndex = 0; endIndex >= 0;) {
				converted = converted + line.substring(startIndex, endIndex);
				converted = converted + CCharacters.CRLF;

				startIndex = endIndex + delim.length();
				if (startIndex < line.length())
					endIndex = line.indexOf(delim, startIndex);
				else
					endIndex = -1;
			}

			if (startIndex < line.length())
				converted = converted + line.substring(startIndex);
			line = converted;
		}

		return line;
	}

	/**
	 * <p> Parse a string into an array of words </p>
	 */
	public static String[] ParseString(final String line) {
		final Vector words = new Vector();

		int startIndex = 0;
		final int size = line.length();
		final char delim = CCharacters.RESPONSE_TERMINATOR.charAt(0);

		String[] ret = null;

		// Splits only a non-empty line ending with the terminator's first character, returning the
		// pieces between terminators, empty ones included; any other line gives null. That final
		// terminator ensures indexOf always finds a match.
		if (words != null && size > 0 && line.charAt(size - 1) == delim) {
			while (startIndex < size) {
				final int pos = line.indexOf(delim, startIndex);
				words.addElement(line.substring(startIndex, pos));
				startIndex = pos + 1;
			}
			if ((ret = new String[words.size()]) != null) {
				for (int i = 0; i < ret.length; i++)
					ret[i] = (String) words.elementAt(i);
			}
		}
		return ret;

	}

	/**
	 * Drains the enumeration and casts each element to String, so a non-String element throws
	 * ClassCastException.
	 */
	public static String[] EnumToStringArray(final Enumeration e) {
		Vector v = null;
		String[] theArray = null;

		v = new Vector();
		while (e.hasMoreElements())
			v.addElement(e.nextElement());
		theArray = new String[v.size()];
		if (theArray != null)
			for (int i = 0; i < theArray.length; i++)
				theArray[i] = (String) v.elementAt(i);
		return theArray;
	}
}
