package SyviTra;

/**
 * A literal value of the SQL tree, held as its text with its value type.
 */
public class ConstantNode extends Operand {
	private static final ConstantNode TRUE = new ConstantNode(ValueType.BOOLEAN, "TRUE");
	private static final ConstantNode FALSE = new ConstantNode(ValueType.BOOLEAN, "FALSE");
	private static final ConstantNode NULL = new ConstantNode(ValueType.NULL, "NULL");
	private static final ConstantNode WILDCARD = new ConstantNode(ValueType.UNKNOWN, "*");

	private ValueType type;
	private String value;

	public ConstantNode(ValueType type, String value) {
		this.type = type;
		this.value = value;
	}

	/**
	 * A literal of the java.sql.Types type holding the value; without text the value is written as
	 * the converter writes it (a date as yyyy-MM-dd HH:mm:ss with its fraction).
	 */
	public ConstantNode(int sqlType, Object value, String text) {
		this(sqlType == 91 || sqlType == 92 || sqlType == 93 ? ValueType.DATETIME : ValueType.STRING,
			text != null ? text : DefaultValueConverter.FACTORY.create().toText(value));
	}

	/**
	 * An operand holding the literal's type and text.
	 */
	public ConstantNode(ConstantNode literal) {
		this(literal.type, literal.value);
	}

	public String getValue() {
		return value;
	}

	/**
	 * The value's text, or the default when there is none.
	 */
	public String getString(String defaultValue) {
		return value == null ? defaultValue : value;
	}

	/**
	 * The value as a number, or the default when it is no number.
	 */
	public Object getObject(java.math.BigDecimal defaultValue) {
		try {
			return new java.math.BigDecimal(value.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return defaultValue;
		}
	}

	/**
	 * The value read as a timestamp, or the default when it is no date.
	 */
	public CalendarDate getDate(CalendarDate defaultValue) {
		try {
			return (CalendarDate) DefaultValueConverter.FACTORY.create().toTimestamp(value, defaultValue);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * The java.sql.Types code of the value type.
	 */
	public int getSqlType() {
		switch (type) {
			case NULL: return java.sql.Types.NULL;
			case STRING: return java.sql.Types.VARCHAR;
			case BOOLEAN: return java.sql.Types.BOOLEAN;
			case NUMBER: return java.sql.Types.DECIMAL;
			case DATETIME: return java.sql.Types.TIMESTAMP;
			case BINARY: return java.sql.Types.VARBINARY;
			default: return java.sql.Types.OTHER;
		}
	}

	/**
	 * The value as an int, or the default when it is not an integer.
	 */
	public int getInt(int defaultValue) {
		return StringUtils.parseInt(value, defaultValue);
	}

	/**
	 * The value as a long (a decimal is cut to its integer part), or the default when it is no
	 * number.
	 */
	public long getLongValue(long defaultValue) {
		try {
			return new java.math.BigDecimal(value).longValue();
		} catch (NumberFormatException | NullPointerException e) {
			return defaultValue;
		}
	}

	/**
	 * The shared TRUE, FALSE and NULL literals; the evaluated constants are compared to them by
	 * reference.
	 */
	public static ConstantNode trueNode() {
		return TRUE;
	}

	public static ConstantNode falseNode() {
		return FALSE;
	}

	public static ConstantNode nullNode() {
		return NULL;
	}

	public static ConstantNode nullValue() {
		return NULL;
	}

	/**
	 * The shared '*' that a wildcard select item stands for, as in COUNT(*).
	 */
	public static ConstantNode wildcard() {
		return WILDCARD;
	}

	/**
	 * The value as a boolean, or the default when it is neither TRUE nor FALSE.
	 */
	public boolean asBoolean(boolean defaultValue) {
		return "TRUE".equalsIgnoreCase(value) ? true : "FALSE".equalsIgnoreCase(value) ? false : defaultValue;
	}

	/**
	 * The literal's value: a date as a CalendarDate, a number as a BigDecimal, TRUE and FALSE as
	 * Booleans, NULL as null, other literals as their text.
	 */
	@Override
	public ExprValue evaluate(EvalInput row) throws Exception {
		switch (type) {
			case DATETIME: return ExprValue.of(getDate(null));
			case NUMBER: return ExprValue.of(getObject(null));
			case BOOLEAN: return ExprValue.of(asBoolean(false));
			case NULL: return ExprValue.of(null);
			default: return ExprValue.of(value);
		}
	}

	@Override
	public ConstantNode getLiteral() {
		return this;
	}

	@Override
	public boolean isAggregate() {
		return false;
	}

	@Override
	public ValueType getValueType() {
		return type;
	}

	@Override
	public Object clone() {
		return new ConstantNode(type, value);
	}

	@Override
	protected void copyFrom(Operand node) {
		type = ((ConstantNode) node).type;
		value = ((ConstantNode) node).value;
	}
}
