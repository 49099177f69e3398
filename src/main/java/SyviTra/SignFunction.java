package SyviTra;

import java.math.BigDecimal;

/**
 * SIGN(x): -1, 0 or 1 as x is negative, zero or positive. The result keeps the argument's type; a SQL NULL yields NULL.
 */
public class SignFunction extends NumericUnaryFunction
{
    public SignFunction() {
        super("SIGN");
    }

    @Override
    protected Object applyDecimal(final BigDecimal value) {
        return BigDecimal.valueOf(value.signum());
    }

    @Override
    protected Object applyDouble(final double value) {
        return Math.signum(value);
    }

    @Override
    protected Object applyLong(final long value) {
        return (long) Long.signum(value);
    }

    @Override
    protected Object applyInt(final int value) {
        return Integer.signum(value);
    }
}
