package SyviTra;

/**
 * A column named by an identifier, optionally tied to the table reference it is read from; the
 * table's alias, or its name, qualifies the column when it is written.
 */
public class IdentifierNode extends ColumnNode {
	protected TableReference expression;

	public IdentifierNode(String name) {
		this(null, name);
	}

	public IdentifierNode(TableReference expression, String name) {
		super(expression == null ? null : expression.getAlias() != null ? expression.getAlias() : expression.getName(), name);
		this.expression = expression;
	}

	@Override
	public TableReference getSchema() {
		return expression;
	}
}
