package SyviTra;

/**
 * One open operation of an OperationTracer: the statement it runs, its name and number, and the
 * operation it is nested in. The outermost operation is at level 1.
 */
class TraceNode {
	private final Command statement;
	private final String name;
	private final int number;
	private final TraceNode parent;
	private final int level;

	TraceNode(Command statement, String name, int number) {
		this(statement, name, number, null);
	}

	private TraceNode(Command statement, String name, int number, TraceNode parent) {
		this.statement = statement;
		this.name = name;
		this.number = number;
		this.parent = parent;
		this.level = parent == null ? 1 : parent.level + 1;
	}

	/** A node nested in this one. */
	TraceNode push(Command statement, String name, int number) {
		return new TraceNode(statement, name, number, this);
	}

	/** The node this one is nested in, null for the outermost. */
	TraceNode pop() {
		return parent;
	}

	TraceNode getParent() {
		return parent;
	}

	int getLevel() {
		return level;
	}

	/** The number and name, such as "#2 Fetch". */
	String getName() {
		return "#" + number + " " + name;
	}

	/** The SQL of the statement, or "" without one. */
	String getDetail() throws Exception {
		return statement == null ? "" : SqlDialect.createDefault().formatCommand(statement);
	}

	@Override
	public String toString() {
		return getName() + " (level " + level + (parent == null ? "" : ", in " + parent.getName()) + ")";
	}
}
