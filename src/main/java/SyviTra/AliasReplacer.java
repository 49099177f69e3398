package SyviTra;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replaces a select item's reference to the alias of an earlier item by that item's expression:
 * SELECT a + 1 AS x, x * 2 AS y becomes SELECT a + 1 AS x, (a + 1) * 2 AS y. Nested queries are
 * handled the same way. Only unqualified names are taken as aliases.
 */
final class AliasReplacer extends ChainedErrorHandler implements BinaryExprOperation {
	private final Map<String, Operand> aliases = new HashMap<String, Operand>();

	AliasReplacer(ChainedErrorHandler parent, List<Exception> errors) {
		super(parent, errors);
	}

	@Override
	public void execute(Command node, ExprContext ctx, ExecutionContext state) throws Exception {
		if (!(node instanceof QueryNode)) {
			return;
		}
		new CopyVisitor(this, errors, ctx, state).visit(node);
		ExpressionList<Expression> columns = ((QueryNode) node).columns;
		aliases.clear();
		for (int i = 0; i < columns.size(); i++) {
			Expression item = columns.get(i);
			Operand value = OperandTreeRewriter.rewrite(item.getValue(), null, this);
			if (value != item.getValue()) {
				item = new Expression(value, item.getAlias());
				columns.set(i, item);
			}
			if (item.getAlias() != null) {
				aliases.putIfAbsent(item.getAlias().toUpperCase(), item.getValue());
			}
		}
	}

	@Override
	public boolean matches(Operand node, Operand parent) {
		return node instanceof ColumnNode && ((ColumnNode) node).getTable() == null
				&& aliases.containsKey(((ColumnNode) node).getName().toUpperCase());
	}

	@Override
	public Operand combine(Operand node, Operand parent) {
		return (Operand) aliases.get(((ColumnNode) node).getName().toUpperCase()).clone();
	}
}
