package SyviTra;

/**
 * An item of a select list: an operand with an optional alias; ExprNode is another name of this
 * class.
 */
public class Expression implements Cloneable {
	private Operand value;
	private String alias;

	public Expression(Operand value, String alias) {
		this.value = value;
		this.alias = alias;
	}

	/**
	 * A select-list item naming one column.
	 */
	public Expression(String column) {
		this(new ColumnNode(null, column), null);
	}

	public Operand getValue() {
		return value;
	}

	/**
	 * The column name when the value is a column, the alias (the column it is bound to) when it is
	 * a parameter marker, else null.
	 */
	public String getName() {
		return value instanceof ColumnNode ? ((ColumnNode) value).getName() : value instanceof ParameterNode ? alias : null;
	}

	/**
	 * The table qualifier when the value is a qualified column, else null.
	 */
	public String getQualifier() {
		return value instanceof ColumnNode ? ((ColumnNode) value).getTable() : null;
	}

	/**
	 * True when the value is a parameter marker.
	 */
	public boolean isParameter() {
		return value instanceof ParameterNode;
	}

	/**
	 * The java.sql.Types code of the value: a literal's type, OTHER for other values.
	 */
	public int getDataType() {
		return value.getLiteral() != null ? value.getLiteral().getSqlType() : java.sql.Types.OTHER;
	}

	public String getAlias() {
		return alias;
	}

	@Override
	public Object clone() {
		return new Expression((Operand) value.clone(), alias);
	}
}
