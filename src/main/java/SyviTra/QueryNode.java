package SyviTra;

/**
 * The tree of a SELECT query (SelectStatement is another name of this class): its select list and
 * clauses, and the UNION parts that follow it. Absent clauses are null.
 */
public class QueryNode extends Command {
	public boolean distinct;
	public ExpressionList<Expression> columns = new ExpressionList<Expression>();
	public FromClause from;
	public WhereClause where;
	public GroupByClause groupBy;
	public HavingClause having;
	public OrderByClause orderBy;
	public LimitClause limit;
	public ExpressionList<UnionClause> unions = new ExpressionList<UnionClause>();
	/** The WITH queries, each a derived table named by its alias. */
	public ExpressionList<ColumnList2> with = new ExpressionList<ColumnList2>();

	public QueryNode(ConnectionSettings6 context) {
		super(context);
	}

	public ExpressionList<Expression> getColumns() {
		return columns;
	}

	public void setColumns(ExpressionList<Expression> columns) {
		this.columns = columns;
	}

	/**
	 * Makes the query read from the one table given.
	 */
	public void setTable(ColumnList2 table) {
		ExpressionList<ColumnList2> tables = new ExpressionList<ColumnList2>();
		tables.add(table);
		from = new FromClause(tables, new ExpressionList<JoinClause>());
	}

	public FromClause getFrom() {
		return from;
	}

	public WhereClause getWhere() {
		return where;
	}

	@Override
	public Object clone() {
		QueryNode clone = new QueryNode(getContext());
		clone.copyFrom(this);
		return clone;
	}

	/**
	 * Clauses are shared with the source; the select list is copied.
	 */
	@Override
	protected void copyFrom(Command source) {
		super.copyFrom(source);
		QueryNode other = (QueryNode) source;
		distinct = other.distinct;
		columns = new ExpressionList<Expression>();
		for (Expression e : other.columns) columns.add((Expression) e.clone());
		from = other.from;
		where = other.where;
		groupBy = other.groupBy;
		having = other.having;
		orderBy = other.orderBy;
		limit = other.limit;
		unions = new ExpressionList<UnionClause>();
		unions.addAll(other.unions);
		with = new ExpressionList<ColumnList2>();
		with.addAll(other.with);
	}
}
