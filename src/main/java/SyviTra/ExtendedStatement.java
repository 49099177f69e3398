package SyviTra;

/**
 * A command that knows the parameters of the procedure it calls, so output values can be read
 * by parameter position.
 */
public abstract class ExtendedStatement {
	protected ColumnLookup columnLookup;

	public ColumnLookup getColumnLookup() {
		return columnLookup;
	}
}
