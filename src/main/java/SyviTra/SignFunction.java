package SyviTra;

import java.math.BigDecimal;

/**
 * SIGN(x): -1, 0 or 1 as x is negative, zero or positive. The result keeps the argument's type (BigDecimal, Double, Float, Long, then int); a SQL
 * NULL yields NULL.
 */
public class SignFunction extends SqlFunction
{
    public SignFunction() {
        super("SIGN", -99, 1, 1);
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
            return BigDecimal.valueOf(d.signum());
        }
        if (v instanceof Double || v instanceof Float || v instanceof String) {
            final double d = converter.toDouble(v, 0.0);
            return Math.signum(d);
        }
        if (v instanceof Long) {
            final long d = (long) v;
            return (long) Long.signum(d);
        }
        final int d = converter.toInt(v, 0);
        return Integer.signum(d);
    }
}
