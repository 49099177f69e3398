package SyviTra;

/**
 * A table read from a source column by a path cursor: the path of its entries in the source value
 * and its columns, each named by the key it reads.
 */
class ColumnSchema {
	private final String path;
	private final ExpressionList<ColumnDef> columns = new ExpressionList<>();

	ColumnSchema(String path, ColumnDef... columns) {
		this.path = path;
		java.util.Collections.addAll(this.columns, columns);
	}

	public String getPath() {
		return path;
	}

	public ExpressionList<ColumnDef> getColumns() {
		return columns;
	}

	/** The column the reference names, without regard to case, or null. */
	public ColumnDef resolve(ColumnNode ref) {
		for (ColumnDef column : columns)
			if (column.name.equalsIgnoreCase(ref.getName()))
				return column;
		return null;
	}
}
