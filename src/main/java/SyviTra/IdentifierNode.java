package SyviTra;

/**
 * A column named by an identifier, optionally tied to the table reference it is read from; the
 * table's alias, or its name, qualifies the column when it is written.
 */
public class IdentifierNode extends ColumnNode {
	protected ColumnList2 expression;

	public IdentifierNode(String name) {
		this(null, name);
	}

	public IdentifierNode(ColumnList2 expression, String name) {
		super(expression == null ? null : expression.getAlias() != null ? expression.getAlias() : expression.getName(), name);
		this.expression = expression;
	}

	@Override
	public ColumnList2 getSchema() {
		return expression;
	}
}
