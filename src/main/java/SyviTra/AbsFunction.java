package SyviTra;

import java.math.BigDecimal;

/**
 * ABS(x): the absolute value. The result keeps the argument's type; a SQL NULL yields NULL.
 */
public class AbsFunction extends NumericUnaryFunction
{
    public AbsFunction() {
        super("ABS");
    }

    @Override
    protected Object applyDecimal(final BigDecimal value) {
        return value.abs();
    }

    @Override
    protected Object applyDouble(final double value) {
        return Math.abs(value);
    }

    @Override
    protected Object applyLong(final long value) {
        return Math.abs(value);
    }

    @Override
    protected Object applyInt(final int value) {
        return Math.abs(value);
    }
}
