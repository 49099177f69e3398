package SyviTra;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * CEILING(x): the least whole number not below x. The result keeps the argument's type (BigDecimal, Double, Float, Long, then int); a SQL
 * NULL yields NULL.
 */
public class CeilingFunction extends SqlFunction
{
    public CeilingFunction() {
        super("CEILING", -99, 1, 1);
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
            return d.setScale(0, RoundingMode.CEILING);
        }
        if (v instanceof Double || v instanceof Float || v instanceof String) {
            final double d = converter.toDouble(v, 0.0);
            return Math.ceil(d);
        }
        if (v instanceof Long) {
            final long d = (long) v;
            return d;
        }
        final int d = converter.toInt(v, 0);
        return d;
    }
}
