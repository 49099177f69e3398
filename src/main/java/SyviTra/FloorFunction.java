package SyviTra;

import java.math.RoundingMode;

/**
 * FLOOR(x): the greatest whole number not above x. The result keeps the argument's type; a SQL NULL yields NULL.
 */
public class FloorFunction extends WholeNumberFunction
{
    public FloorFunction() {
        super("FLOOR", RoundingMode.FLOOR);
    }
}
