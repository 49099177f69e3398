package SyviTra;

/**
 * What a prepared statement is known to produce and take before it runs: its result columns and
 * its parameters, either of which may be null when unknown.
 */
public class Handle {
	private final TableInfo[] columns;
	private final TableInfo[] parameters;

	public Handle(TableInfo[] columns, TableInfo[] parameters) {
		this.columns = columns;
		this.parameters = parameters;
	}

	public TableInfo[] getColumnInfos() {
		return columns;
	}

	/**
	 * The parameter descriptions, which describeParam reads by 1-based number; without them, the
	 * columns, which for a data-changing statement are those its markers set or test.
	 */
	public TableInfo[] getColumnDefinitions() {
		return parameters == null ? columns : parameters;
	}
}
