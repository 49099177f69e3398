package SyviTra;

import java.math.BigDecimal;

/**
 * ABS(x): the absolute value. The result keeps the argument's type (BigDecimal, Double, Float, Long, then int); a SQL
 * NULL yields NULL.
 */
public class AbsFunction extends SqlFunction
{
    public AbsFunction() {
        super("ABS", -99, 1, 1);
    }

    @Override
    public Object evaluate(final EvalContext context, final Object[] args) throws Exception {
        this.checkArgs(args);
        final Object v = args[0];
        if (isNull(v)) {
            return null;
        }
        if (v instanceof BigDecimal) {
            final BigDecimal d = (BigDecimal) v;
            return d.abs();
        }
        if (v instanceof Double || v instanceof Float || v instanceof String) {
            final double d = converter.toDouble(v, 0.0);
            return Math.abs(d);
        }
        if (v instanceof Long) {
            final long d = (long) v;
            return Math.abs(d);
        }
        final int d = converter.toInt(v, 0);
        return Math.abs(d);
    }
}
