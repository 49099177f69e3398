package SyviTra;

/**
 * POWER(x, y): x raised to the power y, as a double; a SQL NULL on either side yields NULL.
 */
public class PowerFunction extends SqlFunction
{
    public PowerFunction() {
        super("POWER", -99, 2, 2);
    }

    @Override
    public Object evaluate(final EvalContext context, final Object[] args) throws Exception {
        this.checkArgs(args);
        if (isNull(args[0]) || isNull(args[1])) {
            return null;
        }
        return Math.pow(converter.toDouble(args[0], 0.0), converter.toDouble(args[1], 0.0));
    }
}
