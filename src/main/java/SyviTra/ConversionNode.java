package SyviTra;

/**
 * The value of an operand converted to a java.sql.Types type: the type given, or, once resolved,
 * the operand's own type. Text is read by the converter of the settings given, else by a default
 * converter in the local time zone.
 */
public class ConversionNode extends Operand {
	private Operand operand;
	private Integer jdbcType;
	private ItemSettings settings;

	public ConversionNode(Operand operand, Integer jdbcType, ItemSettings settings) {
		this.operand = operand;
		this.jdbcType = jdbcType;
		this.settings = settings;
	}

	/**
	 * Settles the type converted to under the statement's context: without a given type it is the
	 * operand's own.
	 */
	public void resolve(ExecutionContext context) {
		if (jdbcType == null) {
			jdbcType = operand.getLiteral() != null ? operand.getLiteral().getSqlType() : java.sql.Types.OTHER;
		}
	}

	@Override
	public ExprValue evaluate(EvalInput row) throws Exception {
		DefaultValueConverter converter = settings == null ? DefaultValueConverter.FACTORY.create() : settings.getConverter(true);
		return ExprValue.of(converter.convert(operand.evaluate(row).get(), jdbcType == null ? java.sql.Types.OTHER : jdbcType, 0));
	}

	@Override
	public boolean isAggregate() {
		return operand.isAggregate();
	}

	@Override
	public ValueType getValueType() {
		return operand.getValueType();
	}

	@Override
	public Object clone() {
		return new ConversionNode((Operand) operand.clone(), jdbcType, settings);
	}

	@Override
	protected void copyFrom(Operand node) {
		ConversionNode other = (ConversionNode) node;
		operand = (Operand) other.operand.clone();
		jdbcType = other.jdbcType;
		settings = other.settings;
	}
}
