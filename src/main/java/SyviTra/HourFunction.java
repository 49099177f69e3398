/*
 * Implements HOUR, which returns null for a null argument and otherwise the hour of the value
 * tuple built from it.
 */
package SyviTra;

public class HourFunction extends SqlFunction
{
    public HourFunction()
    {
        super("HOUR", Integer.SIZE/8, 1, 1);
    }
    
    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception
    {
        this.checkArgs(args);
        if (this.isNull(args[0]))
        {
            return null;
        }
        
        return converter.toValueTuple(args[0], new CalendarDate()).getHour();
    }
}
