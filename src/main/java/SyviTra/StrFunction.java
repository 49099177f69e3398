/*
 * STR(value[, length[, decimals]]) formats a number as VARCHAR text of at most length characters,
 * with a default length of 10. It returns null when length is 0 and a run of asterisks when the
 * integer part doesn't fit. Decimals are shown only when requested and when there is room. For
 * example, STR(3.14159, 6, 3) rounds to 3.142, leaves 5 slots after "3", takes one for the point,
 * and returns "3.142".
 */
package SyviTra;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Types;

public class StrFunction extends SqlFunction {

    public StrFunction() {
        super("STR", Types.VARCHAR, 1, 3);
    }

    @Override
    public Object evaluate(EvalContext cxt, Object[] parameters) throws Exception {
        checkArgs(parameters);

        //** Parse configuration options sent by the user **//
        double valueToConvert = 0;

        try {
            // A value that can't be converted to a double gives the "provide a number" error
            // instead of a conversion exception.
            valueToConvert = converter.toDouble(parameters[0], 0.0);
        } catch (Exception e) {
            throw SqlErrors.create("Function", SqlErrors.format("You must provide a number to convert."),
                    new Object[0]);
        }

        int howLong = 10;
        int afterDecimal = -1;

        if (parameters.length > 1) {
            // A negative length is an error, while a length of 0, including an argument that
            // converts to 0, returns null just below.
            howLong = converter.toInt(parameters[1], 0);
            if (howLong < 0) {
                throw SqlErrors.create("Function",
                        SqlErrors.format("You must specify a positive number for the length."), new Object[0]);
            }
        }
        if (howLong == 0) {
            return null;
        }
        if (parameters.length > 2) {
            afterDecimal = converter.toInt(parameters[2], 0);
            if (afterDecimal < 0) {
                throw SqlErrors.create("Function",
                        SqlErrors.format("You must provide a positive number for the decimal parameter."),
                        new Object[0]);
            }
            // Requests above 16 decimals are clamped to 16.
            if (afterDecimal > 16) {
                afterDecimal = 16;
            }
        }

        //** Cater for sign **//
        String sign = "";

        if (valueToConvert < 0) {
            sign = "-";
            valueToConvert = Math.abs(valueToConvert);
            // The minus sign takes one slot from the length, so -12.5 with length 4 leaves 3 slots
            // for digits.
            --howLong;
        }

        if (afterDecimal > 0) {
            // Rounding before the floor lets a carry reach the integer part, so 2.96 with 1
            // decimal becomes 3.0 and shows "3.0".
            valueToConvert = roundHalfUp(afterDecimal, valueToConvert);
        }

        //** Cater for integer part **//
        long left = toLong(Math.floor(valueToConvert));

        String ret = "";
        // Integer digits wider than the remaining length give that many asterisks; for example,
        // 12345 with length 3 returns "***".
        if (toDecimalString(left).length() > howLong) {

            // return * howLong
            while (howLong-- > 0) {
                ret += "*";
            }
            return ret;
        }

        ret = toDecimalString(left);
        //** Cater for decimals part! **//
        int decimalsAllowed = howLong - ret.length();

        // With no decimals argument (-1) or 0, the integer part is truncated, not rounded, so 3.7
        // returns "3".
        if (afterDecimal <= 0) {
            return sign + ret;
        }

        // Decimals need at least two spare slots, one for the point and one for a digit; otherwise
        // only the integer part is returned.
        if (decimalsAllowed <= 1) {
            return sign + ret;
        }

        --decimalsAllowed;

        //** Cater for decimals part! **//
        ret += ".";

        // The fraction is rounded again, because the % on a double can leave tails such as
        // 0.14199999999999990.
        double decimals = valueToConvert % 1;
        decimals = roundHalfUp(afterDecimal, decimals);

        //* Controls the degrees of accuracy *//
        int numDecimals2Return = Math.min(decimalsAllowed, afterDecimal);
        // Adding 1 before the shift keeps leading zeros: 0.05 with 2 digits gives 1.05, then 105,
        // then "05". longValue truncates any digits beyond the allowed count.
        BigDecimal more = BigDecimal.valueOf(decimals + 1).movePointRight(numDecimals2Return);
        long long1 = more.longValue();
        ret += toDecimalString(long1).substring(1);

        return sign + ret;
    }

    private static long toLong(double value) {
        // Truncates toward zero; the value passed in is already a non-negative floor.
        return new Double(value).longValue();
    }

    private static String toDecimalString(long num1) {
        return "" + num1;
    }

    private static double roundHalfUp(int places, double value) {
        // new BigDecimal(double) takes the exact binary value, so 2.675, which is stored just
        // below that, rounds to 2.67.
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

}
