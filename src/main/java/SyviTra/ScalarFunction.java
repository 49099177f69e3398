package SyviTra;

/**
 * A function that computes a value from its arguments.
 */
public interface ScalarFunction
{
    Object invoke(EvalContext context, Object[] args) throws Exception;

    EvalValue evaluate(EvalValue[] args) throws Exception;

    String getName();

    /**
     * The return value is an int status decided by the implementer.
     */
    int checkArgs(Object[] args);

    int getMinArgs();

    int getMaxArgs();

    /**
     * Volatile and deterministic are reported separately.
     */
    boolean isVolatile();

    boolean isDeterministic();

    boolean isAggregate();
}
