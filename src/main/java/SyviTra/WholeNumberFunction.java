package SyviTra;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounds x to a whole number in one direction (CEILING or FLOOR); whole-number types are returned
 * as they are.
 */
abstract class WholeNumberFunction extends NumericUnaryFunction
{
    private final RoundingMode mode;

    protected WholeNumberFunction(final String name, final RoundingMode mode) {
        super(name);
        this.mode = mode;
    }

    @Override
    protected Object applyDecimal(final BigDecimal value) {
        return value.setScale(0, mode);
    }

    @Override
    protected Object applyDouble(final double value) {
        return mode == RoundingMode.CEILING ? Math.ceil(value) : Math.floor(value);
    }

    @Override
    protected Object applyLong(final long value) {
        return value;
    }

    @Override
    protected Object applyInt(final int value) {
        return value;
    }
}
