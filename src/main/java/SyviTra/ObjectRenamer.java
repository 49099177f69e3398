package SyviTra;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves the table names that qualify columns: a column qualified by the name of a table that the
 * FROM gives an alias is qualified by that alias, so SELECT orders.id FROM s.orders o becomes
 * SELECT o.id FROM s.orders AS o. Names are matched without regard to case; nested queries are
 * resolved against their own FROM.
 */
final class ObjectRenamer extends ChainedErrorHandler implements BinaryExprOperation {
	private final Map<String, String> aliases = new HashMap<String, String>();

	ObjectRenamer(ChainedErrorHandler parent, List<Exception> errors) {
		super(parent, errors);
	}

	@Override
	public void execute(Command node, ExprContext ctx, ExecutionContext state) throws Exception {
		if (!(node instanceof QueryNode)) {
			return;
		}
		QueryNode query = (QueryNode) node;
		new CopyVisitor(new ObjectRenamer(null, errors), errors, ctx, state).visit(query);
		if (query.from == null) {
			return;
		}
		aliases.clear();
		for (TableReference table : query.from.getTables()) {
			addAlias(table);
		}
		for (JoinClause join : query.from.getJoins()) {
			addAlias(join.getTable());
		}
		if (aliases.isEmpty()) {
			return;
		}
		OperandTreeRewriter.rewrite(query, this);
		ExpressionList<JoinClause> joins = new ExpressionList<JoinClause>();
		for (JoinClause join : query.from.getJoins()) {
			joins.add(new JoinClause(join.getType(), join.getTable(), OperandTreeRewriter.rewrite(join.getCondition(), null, this), join.getUsing()));
		}
		query.from = new FromClause(query.from.getTables(), joins);
	}

	private void addAlias(TableReference table) {
		if (table.getName() != null && table.getAlias() != null) {
			aliases.put(table.getName().toUpperCase(), table.getAlias());
		}
	}

	@Override
	public boolean matches(Operand node, Operand parent) {
		return node instanceof ColumnNode && ((ColumnNode) node).getTable() != null
				&& aliases.containsKey(((ColumnNode) node).getTable().toUpperCase());
	}

	@Override
	public Operand combine(Operand node, Operand parent) {
		return new ColumnNode(aliases.get(((ColumnNode) node).getTable().toUpperCase()), ((ColumnNode) node).getName());
	}
}
