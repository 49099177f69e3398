package SyviTra;

/**
 * Checks the qualified columns of a join condition against the tables joined so far and, failing
 * those, the table being joined; checkQuery checks the query of a derived table.
 */
final class JoinConditionChecker implements NodeVisitor {
	private final ExpressionList<TableReference> tables;
	private final ExpressionList<TableReference> joined;

	JoinConditionChecker(ExpressionList<TableReference> tables, ExpressionList<TableReference> joined) {
		this.tables = tables;
		this.joined = joined;
	}

	/**
	 * A derived table's query is checked with its own tables added to a copy of the given scope.
	 */
	@SuppressWarnings("unchecked")
	static void checkQuery(TableReference table, ExpressionList<TableReference> scope) throws AuthException {
		QueryNode query = table.getQuery();
		if (query == null) {
			return;
		}
		ExpressionList<TableReference> tables = (ExpressionList<TableReference>) scope.clone();
		try {
			query.accept(new SourceTableCollector(tables, new SelectTableScope()));
			query.accept(new SqlQueryChecker(tables));
		} catch (Exception e) {
			throw ErrorFactory.wrap(e, new ErrorBuilder(LogCategory.SQL, OptionUtils.errorMessage(e)));
		}
	}

	@Override
	public void visit(TableReference table) {
	}

	@Override
	public void visit(Command command) {
	}

	@Override
	public void visit(Operand expression) throws AuthException {
		if (expression instanceof ColumnNode) {
			SqlQueryChecker.checkQualifier((ColumnNode) expression, tables, joined);
		}
	}
}
