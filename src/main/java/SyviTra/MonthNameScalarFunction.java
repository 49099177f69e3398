package SyviTra;

/**
 * Implements the <code>MONTHNAME</code> function, which returns the name
 * of the month for a given date/timestamp.
 *
 */
public class MonthNameScalarFunction extends SqlFunction {

    private static String[] monthNames = { "January",
        "February",
        "March",
        "April",
        "May",
        "June",
        "July",
        "August",
        "September",
        "October",
        "November",
        "December" };
    
    
    public MonthNameScalarFunction() {
        super("MONTHNAME", 12, 1, 1);
    }
    
    @Override
    public Object evaluate(EvalContext context,
        Object[] arguments) throws Exception {
        // Null or empty input gives null.
        if (isNull(arguments[0]) || converter.toText(arguments[0], (String) null).length() == 0) {
            return null;
        }
        
        CalendarDate c;
        
        if (arguments[0] instanceof CalendarDate) {
            c = (CalendarDate) arguments[0];
        } else {
            // Otherwise convert the value to a date.
            c = converter.toValueTuple(arguments[0], (CalendarDate) null);
        }
        // Months are 1-based, so month 1 maps to index 0, "January".
        return monthNames[c.getMonth() - 1];        
    }    

}
