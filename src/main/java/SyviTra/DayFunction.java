package SyviTra;

/**
 * DAY(date): the day of the month of the argument, or null for a null argument.
 */
public class DayFunction extends SqlFunction {
	public DayFunction() {
		super("DAY", 4, 1, 1);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception {
		checkArgs(args);
		if (isNull(args[0]))
			return null;
		return converter.toValueTuple(args[0], new CalendarDate()).getDay();
	}
}
