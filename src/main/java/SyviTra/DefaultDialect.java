package SyviTra;

/**
 * The dialect used where none is named: plain SQL with double-quoted identifiers.
 */
public class DefaultDialect extends SqlDialect {
	public DefaultDialect(SqlParseContext context) {
		super(context);
	}

	@Override
	public SqlDialect copy() {
		return new DefaultDialect(getContext());
	}
}
