package SyviTra;

import java.util.List;

/**
 * Gives each derived table without an alias the name of the first table its query reads from:
 * FROM (SELECT a FROM orders) becomes FROM (SELECT a FROM orders) AS orders. Derived tables
 * nested deeper are named first, so an outer one can take the name given to an inner one.
 */
final class NestedQueryRewriter extends ChainedErrorHandler {
	NestedQueryRewriter(ChainedErrorHandler parent, List<Exception> errors) {
		super(parent, errors);
	}

	@Override
	public void execute(Command node, ExprContext ctx, ExecutionContext state) throws Exception {
		if (!(node instanceof QueryNode)) {
			return;
		}
		QueryNode query = (QueryNode) node;
		new CopyVisitor(this, errors, ctx, state).visit(query);
		if (query.from == null) {
			return;
		}
		ExpressionList<TableReference> tables = query.from.getTables();
		for (int i = 0; i < tables.size(); i++) {
			tables.set(i, named(tables.get(i)));
		}
		ExpressionList<JoinClause> joins = query.from.getJoins();
		for (int i = 0; i < joins.size(); i++) {
			JoinClause join = joins.get(i);
			TableReference table = named(join.getTable());
			if (table != join.getTable()) {
				joins.set(i, new JoinClause(join.getType(), table, join.getCondition(), join.getUsing()));
			}
		}
	}

	private static TableReference named(TableReference table) {
		QueryNode inner = table.getQuery();
		if (inner == null || table.getAlias() != null || inner.from == null || inner.from.getTables().isEmpty()) {
			return table;
		}
		TableReference source = inner.from.getTables().get(0);
		String name = source.getAlias() != null ? source.getAlias() : source.getName();
		return name == null ? table : TableReference.derived(inner, name);
	}
}
