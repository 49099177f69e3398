/*
 * Resolves date-range literal calls into AbstractRange handlers. A shared list of one prototype
 * per literal is built lazily, once, and only when the AllowDateLiterals option equals "All".
 * resolveLiteral strips the prefix and matches the rest case-insensitively against the prototype
 * names. It then builds a new handler of the matching class and applies an optional positive count
 * argument.
 */
package SyviTra;

import java.util.ArrayList;

class LiteralHandlers
{

	private static Object lock = new Object(); 
	/**
	 * The field is volatile so that a list published after being filled is seen whole by other
	 * threads without taking the lock.
	 */
	protected static volatile ArrayList<AbstractRange> handlers;


	protected static void initHandlers(RangeSettings context)
	{
		// Fast path: once the list exists, no option lookup or locking happens.
		if (handlers != null) return;

		String val = SqlConfig.instance.getStringOption(QuoteKey.AllowDateLiterals, "All");
		// An empty option leaves handlers null, and so does any value other than "All". Every
		// literal then resolves to null.
		if (StringUtils.isEmpty(val)) return;

		synchronized(lock)
		{
			// Re-checked under the lock so that two racing first callers build only one list.
			if (handlers == null && StringUtils.equalsIgnoreCase("All", val))
			{
				// The shared list names the literals; each call resolves to a fresh handler of its own.
				ArrayList<AbstractRange> handlers = new ArrayList<AbstractRange>();
				handlers.add(new YesterdayDateRange(context));
				handlers.add(new TodayFunction(context));
				handlers.add(new TomorrowFunction(context));
				handlers.add(new LastWeekFunction(context));
				handlers.add(new ThisWeekFunction(context));
				handlers.add(new NextWeekFunction(context));
				handlers.add(new LastMonthFunction(context));
				handlers.add(new ThisMonthFunction(context));
				handlers.add(new NextMonthFunction(context));
				handlers.add(new ThisQuarterFunction(context));
				handlers.add(new LastQuarterFunction(context));
				handlers.add(new NextQuarterFunction(context));
				handlers.add(new ThisYearFunction(context));
				handlers.add(new LastYearFunction(context));
				handlers.add(new NextYearFunction(context));
				handlers.add(new Last90DaysFunction(context));
				handlers.add(new Next90DaysFunction(context));
				handlers.add(new LastNDaysFunction(context));
				handlers.add(new NextNDaysFunction(context));
				handlers.add(new LastNWeeksFunction(context));
				handlers.add(new NextNWeeksFunction(context));
				handlers.add(new LastNMonthsFunction(context));
				handlers.add(new NextNMonthsFunction(context));
				handlers.add(new LastNQuartersFunction(context));
				handlers.add(new NextNQuartersFunction(context));
				handlers.add(new LastNYearsFunction(context));
				handlers.add(new NextNYearsFunction(context));
				LiteralHandlers.handlers = handlers;
			}
		}
	}

	protected static AbstractRange resolveLiteral(FunctionCall lit, RangeSettings context) throws Exception
	{
		if (lit == null || lit.getName() == null) return null;
		String s = lit.getName();
		// literal names carry an "L_" prefix
		if (!StringUtils.startsWith(s, "L_", true)) return null;

		// For example, "L_X" leaves "X" to match against handler names.
		s = s.substring(2, s.length());

		initHandlers(context);
		if (handlers == null) return null;
		for(int i=0; i<handlers.size(); i++)
		{
			AbstractRange handler = handlers.get(i);
			if (StringUtils.equalsIgnoreCase(s, handler.getName()))
			{
				// Each handler class needs a constructor taking RangeSettings, and reflection
				// failures propagate to the caller.
				handler = handler.getClass().getDeclaredConstructor(RangeSettings.class).newInstance(context);
				ExpressionList<Operand> args = lit.getArguments();
				// With no arguments, the new handler is returned without setIndex being called.
				if (args.size() > 0)
				{
					Operand arg1 = (Operand)args.get(0);
					ConstantNode l = arg1.getLiteral();
					// Exactly one integer literal above zero is accepted as the
					// parameter.
					if (args.size() == 1 && 
                        l.getValueType() == ValueType.NUMBER &&
                        l.getInt(0) > 0)
					{
						handler.setIndex(l.getInt(0));
					}
					else
                    {
                        // Reached for a zero, negative or non-numeric argument, or for more than
                        // one argument.
                        throw QueryErrors.error("Invalid parameter in literal '{0}'", lit.getName());
                    }
				}
				// The handler is this call's own, with the caller's context and parameter.
				return handler;
			}
		}
		// No prototype name matched.
		return null;
	}
}
