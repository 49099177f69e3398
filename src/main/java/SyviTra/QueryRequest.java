package SyviTra;

/**
 * A parsed statement handed to an engine to run, with its kind (1 a query, 4 an update).
 */
public class QueryRequest {
	private final SqlStatement sql;
	private final int kind;
	/** Tells the queries of one batch apart, in logs and to scripts. */
	private final String queryId = java.util.UUID.randomUUID().toString();

	public QueryRequest(SqlStatement sql, int kind) {
		this.sql = sql;
		this.kind = kind;
	}

	public SqlStatement getSql() {
		return sql;
	}

	public String getQueryId() {
		return queryId;
	}

	public int getKind() {
		return kind;
	}
}
