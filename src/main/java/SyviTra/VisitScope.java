package SyviTra;

/**
 * Where a ClauseVisitor found a node: the query it belongs to and the clause of that query.
 */
public final class VisitScope {
	public final QueryNode query;
	public final QueryClause clause;

	VisitScope(QueryNode query, QueryClause clause) {
		this.query = query;
		this.clause = clause;
	}
}
