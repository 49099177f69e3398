package SyviTra;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * FLOOR(x): the greatest whole number not above x. The result keeps the argument's type (BigDecimal, Double, Float, Long, then int); a SQL
 * NULL yields NULL.
 */
public class FloorFunction extends SqlFunction
{
    public FloorFunction() {
        super("FLOOR", -99, 1, 1);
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
            return d.setScale(0, RoundingMode.FLOOR);
        }
        if (v instanceof Double || v instanceof Float || v instanceof String) {
            final double d = converter.toDouble(v, 0.0);
            return Math.floor(d);
        }
        if (v instanceof Long) {
            final long d = (long) v;
            return d;
        }
        final int d = converter.toInt(v, 0);
        return d;
    }
}
