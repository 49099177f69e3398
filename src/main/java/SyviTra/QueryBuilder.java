package SyviTra;

/**
 * Gathers statement trees and renders them as SQL text, one statement after another.
 */
public class QueryBuilder {
	private final SqlWriter writer;
	private final StringBuilder text = new StringBuilder();

	public QueryBuilder(SqlDialect dialect) {
		this.writer = new SqlWriter(dialect);
	}

	/** A builder for the default dialect. */
	public static QueryBuilder createDefault() {
		return new QueryBuilder(null);
	}

	/** A builder for the named dialect, such as Sqlite for the cache. */
	public static QueryBuilder forName(String dialect) throws Exception {
		return new QueryBuilder(SqlDialect.forName(dialect));
	}

	/** The SQL text of one statement. */
	public String build(Command statement) throws Exception {
		return writer.formatCommand(statement);
	}

	public void append(Command statement) throws Exception {
		if (text.length() > 0) {
			text.append(";\n");
		}
		text.append(writer.formatCommand(statement));
	}

	/** The SQL text of the statements appended so far. */
	public String getRunner() {
		return text.toString();
	}
}
