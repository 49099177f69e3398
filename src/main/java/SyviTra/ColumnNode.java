package SyviTra;

/**
 * A column reference, optionally qualified by a table name or alias.
 */
public class ColumnNode extends Operand {
	private String table;
	private String name;

	public ColumnNode(String table, String name) {
		this.table = table;
		this.name = name;
	}

	public String getTable() {
		return table;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean isAggregate() {
		return false;
	}

	@Override
	public ValueType getValueType() {
		return ValueType.UNKNOWN;
	}

	@Override
	public Object clone() {
		return new ColumnNode(table, name);
	}

	@Override
	protected void copyFrom(Operand node) {
		table = ((ColumnNode) node).table;
		name = ((ColumnNode) node).name;
	}
}
