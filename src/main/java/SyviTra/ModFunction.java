package SyviTra;

import java.math.BigDecimal;

/**
 * MOD(a, b): the result type is the widest type among the arguments, in the order BigDecimal,
 * Double, Float, Long, then int.
 */
public class ModFunction extends SqlFunction
{
    public static final String NAME = "MOD";
    
    public ModFunction() {
        super("MOD", -99, 2, 2);
    }
    
    @Override
    public Object evaluate(final EvalContext context, final Object[] args) throws Exception {
        Object result = null;
        this.checkArgs(args);
        final Object left = args[0];
        final Object right = args[1];
        // A SQL NULL on either side yields NULL.
        if (isNull(left) || isNull(right)) {
            return null;
        }
        if (left instanceof BigDecimal || right instanceof BigDecimal) {
            // The sign of the result follows the dividend, e.g. MOD(-7, 3) is -1.
            result = ((BigDecimal)ModFunction.converter.toBigDecimal(left, new BigDecimal(0))).remainder((BigDecimal)ModFunction.converter.toBigDecimal(right, new BigDecimal(0)));
        }
        else if (left instanceof Double || right instanceof Double) {
            result = (double)ModFunction.converter.toDouble(left, 0.0) % (double)ModFunction.converter.toDouble(right, 0.0);
        }
        else if (left instanceof Float || right instanceof Float) {
            result = (float)ModFunction.converter.toFloat(left, 0.0f) % (float)ModFunction.converter.toFloat(right, 0.0f);
        }
        else if (left instanceof Long || right instanceof Long) {
            result = (long)ModFunction.converter.toLong(left, 0L) % (long)ModFunction.converter.toLong(right, 0L);
        }
        else {
            // The integer branches throw ArithmeticException on a zero divisor; the floating ones
            // yield NaN.
            result = (int)ModFunction.converter.toInt(left, 0) % (int)ModFunction.converter.toInt(right, 0);
        }
        return result;
    }
}
