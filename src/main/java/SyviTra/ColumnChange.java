package SyviTra;

/**
 * A column found in both the source and the cache table, with the differences between them:
 * flag 1 a size change, 2 a type change, 4 a rename.
 */
class ColumnChange {
	public final TableInfo sourceColumn;
	public final TableInfo targetColumn;
	public final int flags;

	public ColumnChange(TableInfo sourceColumn, TableInfo targetColumn, int flags) {
		this.sourceColumn = sourceColumn;
		this.targetColumn = targetColumn;
		this.flags = flags;
	}

	public boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}
}
