package SyviTra;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the client-side scalar functions: each names itself with its result SQL type and the
 * least and most arguments it takes; invoke checks the count and hands on to evaluate.
 */
public abstract class SqlFunction implements ScalarFunction
{
	protected static final ValueConverter converter = new ValueConverter();

	/**
	 * The client-side functions by upper-case name; each names itself in its constructor.
	 */
	private static final Map<String, ScalarFunction> FUNCTIONS = new HashMap<String, ScalarFunction>();
	static
	{
		ScalarFunction[] all = { new DateFromPartsFunction(), new DatePartFunction(), new DateTruncFunction(),
			new DayFunction(), new DayOfMonthFunction(), new DegreesFunction(), new HourFunction(), new IndexOfFunction(),
			new JsonAvgFunction(), new JsonMinFunction(), new LengthFunction(), new LtrimFunction(), new MakeDateFunction(), new MinuteFunction(),
			new ModFunction(), new MonthFunction(), new MonthNameScalarFunction(), new NcharFunction(), new OctetLengthFunction(),
			new PiFunction(), new QuoteNameFunction(), new ReplicateFunction(), new RoundFunction(), new RtrimFunction(),
			new SpaceFunction(), new SplitFunction(), new StrFunction(), new SysUtcDateTimeFunction(),
			new TextDecodeFunction(), new TextEncodeFunction(), new ToStringFunction(), new TruncateFunction(),
			new AbsFunction(), new CeilingFunction(), new FloorFunction(), new PowerFunction(), new SignFunction() };
		for (ScalarFunction function : all)
			FUNCTIONS.put(function.getName().toUpperCase(), function);
	}

	private final String name;
	private final int sqlType;
	private final int minArgs;
	private final int maxArgs;

	protected SqlFunction(String name, int sqlType, int minArgs, int maxArgs)
	{
		this.name = name;
		this.sqlType = sqlType;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
	}

	/**
	 * The function the engine calls by this name, in any case; null when there is none.
	 */
	public static ScalarFunction forName(String name)
	{
		return name == null ? null : FUNCTIONS.get(name.toUpperCase());
	}

	public abstract Object evaluate(EvalContext context, Object[] args) throws Exception;

	@Override
	public Object invoke(EvalContext context, Object[] args) throws Exception
	{
		return evaluate(context, args == null ? new Object[0] : args);
	}

	/**
	 * Evaluates the arguments' values, without a context, into a value of this function's type.
	 */
	@Override
	public EvalValue evaluate(EvalValue[] args) throws Exception
	{
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++)
			values[i] = args[i] == null ? null : args[i].getValue();
		return new EvalValue(sqlType, evaluate(null, values));
	}

	@Override
	public String getName()
	{
		return name;
	}

	public int getSqlType()
	{
		return sqlType;
	}

	/**
	 * Returns 0 when the count lies within the function's range; else the call is refused.
	 */
	@Override
	public int checkArgs(Object[] args)
	{
		int n = args == null ? 0 : args.length;
		if (n < minArgs || n > maxArgs)
			throw new IllegalArgumentException(SqlErrors.format("The function {0} takes from {1} to {2} arguments, not {3}.", name, minArgs, maxArgs, n));
		return 0;
	}

	protected boolean isNull(Object value)
	{
		return value == null;
	}

	@Override
	public int getMinArgs()
	{
		return minArgs;
	}

	@Override
	public int getMaxArgs()
	{
		return maxArgs;
	}

	@Override
	public boolean isVolatile()
	{
		return false;
	}

	@Override
	public boolean isDeterministic()
	{
		return !isVolatile();
	}

	@Override
	public boolean isAggregate()
	{
		return false;
	}
}
