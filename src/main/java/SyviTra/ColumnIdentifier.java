package SyviTra;

/**
 * A column name as an ALTER TABLE action writes it.
 */
class ColumnIdentifier {
	private final String name;

	public ColumnIdentifier(String name) {
		this.name = name;
	}

	/** The name in back quotes, a back quote inside doubled. */
	public String toSql() {
		return '`' + name.replace("`", "``") + '`';
	}
}
