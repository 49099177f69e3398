package SyviTra;

/**
 * Resolves a column named after a table-valued function of a derived table's query to that
 * function, as a relation known by the derived table's alias.
 */
final class SubqueryResolver implements BinaryExprOperation {
	private final TableReference query;

	SubqueryResolver(TableReference query) {
		this.query = query;
	}

	@Override
	public boolean matches(Operand left, Operand right) {
		return left instanceof ColumnNode && find(left.getName()) != null;
	}

	@Override
	public Operand combine(Operand left, Operand right) {
		FunctionCall function = find(left.getName()).getTableFunction();
		return new FunctionRelation(function.getName(), query.getAlias(), function.getArguments(), query, null);
	}

	private TableReference find(String name) {
		for (TableReference table : query.getQuery().getFrom().getTables()) {
			if (table.isTableFunction() && StringUtils.equalsIgnoreCase(name, table.getTableFunction().getName())) {
				return table;
			}
		}
		return null;
	}
}
