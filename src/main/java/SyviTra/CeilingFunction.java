package SyviTra;

import java.math.RoundingMode;

/**
 * CEILING(x): the least whole number not below x. The result keeps the argument's type; a SQL NULL yields NULL.
 */
public class CeilingFunction extends WholeNumberFunction
{
    public CeilingFunction() {
        super("CEILING", RoundingMode.CEILING);
    }
}
