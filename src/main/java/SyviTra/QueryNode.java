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
	public ExpressionList<TableReference> with = new ExpressionList<TableReference>();

	public QueryNode(SqlParseContext context) {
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
	public void setTable(TableReference table) {
		ExpressionList<TableReference> tables = new ExpressionList<TableReference>();
		tables.add(table);
		from = new FromClause(tables, new ExpressionList<JoinClause>());
	}

	/**
	 * The one table the query reads, or null when it reads none, several or a join.
	 */
	public TableReference getTable() {
		return from == null || from.getTables().size() != 1 || !from.getJoins().isEmpty() ? null : from.getTables().get(0);
	}

	/**
	 * True when an item of the select list is a function call.
	 */
	public boolean hasFunctions() {
		return columns.stream().anyMatch(c -> c.getValue() instanceof FunctionCall);
	}

	/**
	 * The FROM sources as join chains (a table followed by its join, whose table is followed by the
	 * next join); the joins follow the last table.
	 */
	public ExpressionList<TableReference> getTableReferences() {
		ExpressionList<TableReference> refs = new ExpressionList<TableReference>();
		if (from == null || from.getTables().isEmpty()) return refs;
		refs.addAll(from.getTables());
		JoinClause next = null;
		for (int i = from.getJoins().size() - 1; i >= 0; i--) {
			JoinClause j = from.getJoins().get(i);
			next = new JoinClause(j.getType(), j.getTable().withJoin(next), j.getCondition(), j.getUsing());
		}
		if (next != null) refs.set(refs.size() - 1, refs.get(refs.size() - 1).withJoin(next));
		return refs;
	}

	/**
	 * Sets the FROM sources from join chains: the chain of the last one becomes the clause's joins.
	 */
	public void setTableReferences(ExpressionList<TableReference> refs) {
		ExpressionList<TableReference> tables = new ExpressionList<TableReference>();
		tables.addAll(refs);
		ExpressionList<JoinClause> joins = new ExpressionList<JoinClause>();
		TableReference last = tables.get(tables.size() - 1);
		tables.set(tables.size() - 1, last.withJoin(null));
		for (JoinClause j = last.getJoin(); j != null; j = j.getTable().getJoin()) {
			joins.add(new JoinClause(j.getType(), j.getTable().withJoin(null), j.getCondition(), j.getUsing()));
		}
		from = new FromClause(tables, joins);
	}

	/**
	 * A NodeVisitor visits this query, then its FROM table references, then the operands of its
	 * select list, WHERE, GROUP BY, HAVING and ORDER BY.
	 */
	@Override
	public void accept(SettingVisitor visitor) throws Exception {
		if (!(visitor instanceof NodeVisitor)) {
			return;
		}
		NodeVisitor v = (NodeVisitor) visitor;
		v.visit(this);
		for (TableReference table : getTableReferences()) {
			table.accept(v);
		}
		for (Expression item : columns) {
			NodeVisitor.walk(item.getValue(), v);
		}
		NodeVisitor.walk(where == null ? null : where.getCondition(), v);
		for (Operand item : groupBy == null ? new ExpressionList<Operand>() : groupBy.getItems()) {
			NodeVisitor.walk(item, v);
		}
		NodeVisitor.walk(having == null ? null : having.getCondition(), v);
		for (SortItem item : orderBy == null ? new ExpressionList<SortItem>() : orderBy.getItems()) {
			NodeVisitor.walk(item.getValue(), v);
		}
	}

	public FromClause getFrom() {
		return from;
	}

	/**
	 * Replaces the WHERE condition.
	 */
	public void setWhere(Operand condition) {
		where = new WhereClause(condition);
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
		with = new ExpressionList<TableReference>();
		with.addAll(other.with);
	}
}
