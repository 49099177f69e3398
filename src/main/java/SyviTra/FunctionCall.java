package SyviTra;

/**
 * A function call with its arguments and optional OVER window; FunctionExpression is another
 * name of this class. CAST(x AS type) is a call of CAST whose second argument is the type as a
 * TextNode.
 */
public class FunctionCall extends Operand {
	private static final java.util.Set<String> AGGREGATES = java.util.Set.of("COUNT", "SUM", "AVG", "MIN", "MAX");
	private String name;
	private boolean distinct;
	private ExpressionList<Operand> arguments;
	/** The OVER window: PARTITION BY operands and ORDER BY; partitionBy is null without OVER. */
	private ExpressionList<Operand> partitionBy;
	private OrderByClause windowOrder;
	/** Whether the call was written as an ODBC escape, {fn name(...)}. */
	private boolean escape;

	public FunctionCall(String name, boolean distinct, ExpressionList<Operand> arguments) {
		this.name = name;
		this.distinct = distinct;
		this.arguments = arguments;
	}

	public String getName() {
		return name;
	}

	public boolean isEscapeFunction() {
		return escape;
	}

	public void setEscapeFunction(boolean escape) {
		this.escape = escape;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public ExpressionList<Operand> getArguments() {
		return arguments;
	}

	public ExpressionList<Operand> getPartitionBy() {
		return partitionBy;
	}

	public OrderByClause getWindowOrder() {
		return windowOrder;
	}

	public void setWindow(ExpressionList<Operand> partitionBy, OrderByClause windowOrder) {
		this.partitionBy = partitionBy;
		this.windowOrder = windowOrder;
	}

	/**
	 * A function with an OVER window is computed per row, so it does not aggregate the query.
	 */
	/**
	 * Whether the name is that of an aggregate function.
	 */
	public static boolean isAggregateFunction(String name) {
		return AGGREGATES.contains(name.toUpperCase());
	}

	@Override
	public boolean isAggregate() {
		return partitionBy == null && AGGREGATES.contains(name.toUpperCase());
	}

	@Override
	public ValueType getValueType() {
		return name.equalsIgnoreCase("COUNT") ? ValueType.NUMBER : ValueType.UNKNOWN;
	}

	@Override
	public Object clone() {
		FunctionCall copy = new FunctionCall(null, false, null);
		copy.copyFrom(this);
		return copy;
	}

	@Override
	protected void copyFrom(Operand node) {
		FunctionCall other = (FunctionCall) node;
		name = other.name;
		distinct = other.distinct;
		arguments = new ExpressionList<Operand>();
		for (Operand a : other.arguments) arguments.add((Operand) a.clone());
		partitionBy = other.partitionBy;
		windowOrder = other.windowOrder;
		escape = other.escape;
	}
}
