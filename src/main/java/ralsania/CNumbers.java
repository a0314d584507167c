/*
 * Checks numeric strings one character at a time, and CheckArg reads an int argument into a
 * CIntReference, falling back to a default.
 */
package ralsania;

public class CNumbers {

    /**
     * Accepts digits with at most one '.' anywhere and an optional leading '-': "-3.5" and ".5"
     * pass, while "1.2.3" and "3-" fail. The dot test runs before the position-0 test, which is
     * why a leading dot is allowed.
     */
    public static boolean ValidDouble(String value) {
        boolean bReturn = false;

        if (value != null) {
            boolean bOK = true;
            int nDecimals = 0;
            int nLength = value.length();
            for (int i = 0; (i < nLength) && bOK; i++) {
                 if (value.charAt(i) == '.') {
                     if (nDecimals == 0) {
                         nDecimals++;
                     } else {
                         bOK = false;
                     }
                 } else if ( i == 0 ) {
                     bOK = (value.charAt(i) == '-') || IsNumeric(value.charAt(i));
                 } else {
                     bOK = IsNumeric(value.charAt(i));
                 }
            }
            bReturn = bOK;
        }
        return bReturn;
    }

    /**
     * Accepts digits only, so a sign is rejected and "-4" fails.
     */
    public static boolean ValidInt(String value) {
        boolean bReturn = false;

        if (value != null) {
            boolean bOK = true;
            int nLength = value.length();
            for (int i = 0; (i < nLength) && bOK; i++) {
                 bOK = IsNumeric(value.charAt(i));
            }
            bReturn = bOK;
        }
        return bReturn;
    }

    /**
     * Character.isDigit also accepts Unicode digits outside ASCII 0-9.
     */
    public static boolean IsNumeric(char c) {
        return Character.isDigit(c);
    }

    /**
     * Returns true when the default was used. The converted value is stored first, then replaced
     * by defaultValue if it is below minValue or the text is not all digits. For example, with
     * defaultValue 10, "x" leaves output at 10 and returns true.
     */
    public static boolean CheckArg(String arg, 
                                   CIntReference output, 
                                   int minValue, 
                                   int defaultValue,
                                   String warningMsg) {
        boolean bReturn = false;
        if (!ValidInt(arg) || 
            (output.Set(CString.IntegerOf(arg)) < minValue)) {
            output.Set(defaultValue);
            bReturn = true;
        }
        return bReturn;
    }

}
