package SyviTra;

/**
 * The part of a union plan that fills the target table with the rows of one source query: the
 * filter its rows pass (null: all rows), whether its columns go to the target's columns of the
 * same name rather than by position, and, once built, the target column of each source column.
 */
public class ChildPlan {
	private final UnionPlanBuilder.Target target;
	private final SourceQuery source;
	private final ExpressionList<Operand> filter;
	private final boolean byName;
	private int[] columnMap;

	public ChildPlan(UnionPlanBuilder.Target target, SourceQuery source, ExpressionList<Operand> filter, boolean byName) {
		this.target = target;
		this.source = source;
		this.filter = filter;
		this.byName = byName;
	}

	public UnionPlanBuilder.Target getTarget() {
		return target;
	}

	public SourceQuery getSource() {
		return source;
	}

	public ExpressionList<Operand> getFilter() {
		return filter;
	}

	public boolean isByName() {
		return byName;
	}

	/**
	 * The index of the target column each column of the source goes to (null until built).
	 */
	public int[] getColumnMap() {
		return columnMap;
	}

	void setColumnMap(int[] columnMap) {
		this.columnMap = columnMap;
	}
}
