/*
 * Registers DAYOFMONTH and answers every call by passing the context and parameters to a
 * DayFunction, so both functions give the same result.
 */
package SyviTra;

/**
 * Common function for 'DAYOFMONTH' sql function.
 */
public class DayOfMonthFunction extends SqlFunction {

    private DayFunction delegate = new DayFunction();

    public DayOfMonthFunction()
    {
        super("DAYOFMONTH", 4, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext context, Object parameters[]) throws Exception  {
        return delegate.evaluate(context, parameters);
    }
}
