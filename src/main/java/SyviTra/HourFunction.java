package SyviTra;

/**
 * HOUR takes exactly one argument and returns a 4-byte integer.
 */
public class HourFunction extends ScalarFunction
{
    public HourFunction()
    {
        super("HOUR", Integer.SIZE/8, 1, 1);
    }
    
    @Override
    public Object evaluate(FunctionContext context, Object[] args) throws Exception
    {
        this.checkArguments(args);
        // A null argument returns SQL null, not zero.
        if (this.isNull(args[0]))
        {
            return null;
        }
        
        return converter.toDate(args[0], new CalendarDate()).getHour();
    }
}
