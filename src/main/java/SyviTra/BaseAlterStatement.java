package SyviTra;

/**
 * The action of an ALTER TABLE statement on columns: ADD COLUMNS, ALTER COLUMN or DROP COLUMN.
 */
public abstract class BaseAlterStatement extends Command {
	private final StatementType kind;
	private final ExpressionList<Rule> columns;
	private final boolean add;
	private final boolean drop;
	private final boolean ifExists;

	protected BaseAlterStatement(StatementType kind, ExpressionList<Rule> columns, boolean add, boolean drop, boolean ifExists) {
		super(null);
		this.kind = kind;
		this.columns = columns;
		this.add = add;
		this.drop = drop;
		this.ifExists = ifExists;
	}

	public StatementType getKind() {
		return kind;
	}

	public ExpressionList<Rule> getColumns() {
		return columns;
	}

	/**
	 * Renders the action as it follows ALTER TABLE name; a single added column takes the
	 * ADD COLUMN form that SQLite also reads.
	 */
	public String toSql() {
		StringBuilder sb = new StringBuilder();
		for (Rule r : columns) {
			if (sb.length() > 0) sb.append(", ");
			sb.append('`').append(r.name.replace("`", "``")).append('`');
			if (!drop && !r.type.isEmpty()) {
				sb.append(add ? " " : " TYPE ").append(r.type);
				if (!r.length.isEmpty()) sb.append('(').append(r.length).append(r.scale.isEmpty() ? "" : ", " + r.scale).append(')');
			}
		}
		if (drop) return "DROP COLUMN" + (columns.size() > 1 ? "S " : " ") + (ifExists ? "IF EXISTS " : "") + (columns.size() > 1 ? "(" + sb + ")" : sb);
		if (add) return "ADD COLUMN" + (columns.size() > 1 ? "S (" + sb + ")" : " " + sb);
		return "ALTER COLUMN " + sb;
	}

	/**
	 * The action is immutable, so it is its own copy.
	 */
	@Override
	public Object clone() {
		return this;
	}
}
