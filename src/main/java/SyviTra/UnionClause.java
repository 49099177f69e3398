package SyviTra;

/**
 * A UNION [ALL] with the query that follows it.
 */
public class UnionClause {
	private final boolean all;
	private final QueryNode query;

	public UnionClause(boolean all, QueryNode query) {
		this.all = all;
		this.query = query;
	}

	public boolean isAll() {
		return all;
	}

	public QueryNode getQuery() {
		return query;
	}
}
