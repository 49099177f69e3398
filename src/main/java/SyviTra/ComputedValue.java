package SyviTra;

/**
 * A value source that provides its computed result.
 */
public interface ComputedValue extends ValueSource
{
    /**
     * Failure to compute the result is reported as a ConfigException.
     */
    ComputedResult getResult() throws ConfigException;
}
