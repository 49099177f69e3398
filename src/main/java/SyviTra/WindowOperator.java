package SyviTra;

/**
 * An operator that groups the rows of a statement into time windows under a parent item; the kind
 * tells the windows apart (3 is tumbling) and the label names the result column.
 */
class WindowOperator {
	private final Sql statement;
	private final QueryItem parent;
	private final int kind;
	private final String label;

	WindowOperator(Sql statement, QueryItem parent, int kind, String label) {
		this.statement = statement;
		this.parent = parent;
		this.kind = kind;
		this.label = label;
	}

	public Sql getStatement() {
		return statement;
	}

	public QueryItem getParent() {
		return parent;
	}

	public int getKind() {
		return kind;
	}

	/**
	 * The window column: the timestamp that starts each window, named by the label.
	 */
	protected ColumnInfo createResult(ItemSettings ctx) throws Exception {
		return new ColumnInfo(-1, "", "", "", "", label, label, java.sql.Types.TIMESTAMP, 23, 23, 0, 3,
				false, false, false, true, false, true, false, "TIMESTAMP", null, null);
	}
}
