package SyviTra;

/**
 * A select-list item that is a column of a table, with the column's java.sql.Types code and
 * whether it is a dimension (a column rows are grouped and filtered by) rather than a measure.
 */
public class ColumnRefExpression extends Expression {
	private final int dataType;
	private final boolean dimension;

	public ColumnRefExpression(ColumnNode column, int dataType, boolean dimension) {
		super(column, null);
		this.dataType = dataType;
		this.dimension = dimension;
	}

	@Override
	public int getDataType() {
		return dataType;
	}

	public boolean isDimension() {
		return dimension;
	}
}
