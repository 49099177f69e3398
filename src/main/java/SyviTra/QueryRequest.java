package SyviTra;

/**
 * A parsed statement handed to an engine to run, with its kind (1 a query, 4 an update).
 */
public class QueryRequest {
	private final SqlStatement sql;
	private final int kind;

	public QueryRequest(SqlStatement sql, int kind) {
		this.sql = sql;
		this.kind = kind;
	}

	public SqlStatement getSql() {
		return sql;
	}

	public int getKind() {
		return kind;
	}
}
