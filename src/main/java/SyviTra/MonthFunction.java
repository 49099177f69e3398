/*
 * Implements the SQL MONTH function: a null argument gives null, and any other value is converted
 * to a calendar date whose month is returned.
 */
package SyviTra;

public class MonthFunction extends SqlFunction {
    public MonthFunction() {
        super("MONTH", 4, 1, 1);
    }

    @Override
    public Object evaluate(final EvalContext ctx, final Object[] vals) throws Exception {
        checkArgs(vals);

        if (isNull(vals[0])) {
            return null;
        }

        return converter.toValueTuple(vals[0], new CalendarDate()).getMonth();
    }
}
