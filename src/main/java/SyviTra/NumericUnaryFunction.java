package SyviTra;

import java.math.BigDecimal;

/**
 * A one-argument numeric function whose result keeps the argument's type: BigDecimal, double (for
 * Double, Float and text), Long, then int. A SQL NULL yields NULL.
 */
abstract class NumericUnaryFunction extends SqlFunction
{
    protected NumericUnaryFunction(final String name) {
        super(name, -99, 1, 1);
    }

    protected abstract Object applyDecimal(BigDecimal value);

    protected abstract Object applyDouble(double value);

    protected abstract Object applyLong(long value);

    protected abstract Object applyInt(int value);

    @Override
    public Object evaluate(final EvalContext context, final Object[] args) throws Exception {
        this.checkArgs(args);
        final Object v = args[0];
        if (isNull(v)) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return applyDecimal((BigDecimal) v);
        }
        if (v instanceof Double || v instanceof Float || v instanceof String) {
            return applyDouble(converter.toDouble(v, 0.0));
        }
        if (v instanceof Long) {
            return applyLong((Long) v);
        }
        return applyInt(converter.toInt(v, 0));
    }
}
