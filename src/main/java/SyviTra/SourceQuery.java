package SyviTra;

/**
 * One SELECT of a UNION as a source of the union's rows: the query (its own UNION parts are
 * sources of their own) and whether it joins the union with UNION ALL (false for the first).
 */
public class SourceQuery {
	private final QueryNode query;
	private final boolean all;

	public SourceQuery(QueryNode query, boolean all) {
		this.query = query;
		this.all = all;
	}

	public QueryNode getQuery() {
		return query;
	}

	public boolean isAll() {
		return all;
	}

	/**
	 * The select list of the query, which gives the values of the rows.
	 */
	public ExpressionList<Expression> getColumns() {
		return query.getColumns();
	}

	/**
	 * The SELECTs of a query and of its UNION parts, in the order they stand; the parser nests the
	 * parts that follow a part under it.
	 */
	public static ExpressionList<SourceQuery> of(QueryNode query) {
		ExpressionList<SourceQuery> sources = new ExpressionList<SourceQuery>();
		add(sources, query, false);
		return sources;
	}

	private static void add(ExpressionList<SourceQuery> sources, QueryNode query, boolean all) {
		sources.add(new SourceQuery(query, all));
		for (UnionClause union : query.unions) add(sources, union.getQuery(), union.isAll());
	}
}
