package SyviTra;

/**
 * A literal of the evaluation tree: the same value, of the literal's SQL type, for every row.
 */
public class LiteralNode extends ExpressionNode {
	private final ConstantNode literal;
	private final ItemSettings settings;

	/**
	 * The settings tell whether a date or time literal is read in the connection's time zone;
	 * null reads it as written.
	 */
	public LiteralNode(ConstantNode literal, ExpressionNode parent, ItemSettings settings) {
		super(parent);
		this.literal = literal;
		this.settings = settings;
	}

	/**
	 * A number literal is its decimal value, a NULL literal null, any other its text.
	 */
	@Override
	public SourceItem evaluate(ValueRow row) throws Exception {
		int type = literal.getSqlType();
		Object value = type == java.sql.Types.NULL ? null
				: type == java.sql.Types.DECIMAL ? literal.getObject(null) : literal.getValue();
		return new ConstantValue(value, literal.getValue(), type, settings != null && settings.useTimeZone());
	}
}
