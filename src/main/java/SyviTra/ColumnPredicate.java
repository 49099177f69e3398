package SyviTra;

import java.util.ArrayList;

/**
 * The restriction of a WHERE clause on one column: the ranges the column may fall in (any of
 * them), each a list of bounds that all hold.
 */
public class ColumnPredicate extends ArrayList<BoundList> {
	private final Expression column;

	public ColumnPredicate(Expression column, BoundList range) {
		this.column = column;
		add(range);
	}

	public Expression getColumn() {
		return column;
	}
}
