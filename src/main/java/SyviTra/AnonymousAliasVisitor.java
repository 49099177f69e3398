/*
 * Visits a SQL tree and gives aliased tables and subqueries in each select a prefixed alias.
 * For a select, the subtree (UNION parts included) is first walked with a CopyVisitor, then each
 * table reference and every link of its join chain are rebuilt through aliasIfNeeded. The result
 * is written back with setTableReferences.
 */
package SyviTra;

import java.util.List;

final class AnonymousAliasVisitor extends ChainedErrorHandler {

	private static final String ALIAS_PREFIX = "ANONYMOUSALIAS__";

	public AnonymousAliasVisitor(ChainedErrorHandler parent, List<Exception> errors) {
		super(parent, errors);
	}

	@Override
	public void execute(Command node, ExprContext context, ExecutionContext state) throws Exception {
		// Only queries are handled; anything else is left unchanged.
		if (!(node instanceof QueryNode)) {
			return;
		}
		CopyVisitor walker = new CopyVisitor(this, this.errors, context, state);
		// The walk runs before this select's own table references are rewritten.
		walker.visit(node);
		QueryNode builder = (QueryNode) node;
		ExpressionList<TableReference> refs = builder.getTableReferences();
		for (int i = 0; i < refs.size(); i++) {
		TableReference newColumns = aliasIfNeeded(refs.get(i));
		TableReference newLeft;
		// Walks the join chain, following each link to its (possibly re-aliased) right side
		for (JoinClause join = newColumns.getJoin(); join != null; join = newLeft.getJoin()) {
			// Each link's right side is aliased in turn; when aliasIfNeeded returns a new object,
			// JoinBuilder.replace swaps in a link that keeps the join type, condition and using list.
			TableReference left = join.getTable();
			newLeft = aliasIfNeeded(left);
			if (left != newLeft) {
				newColumns = JoinBuilder.replace(newColumns, join,
						new JoinClause(
								join.getType(),
								newLeft,
								join.getCondition(),
								join.getUsing()));
			}
		}
		refs.set(i, newColumns);
		}
		builder.setTableReferences(refs);
	}

	private TableReference aliasIfNeeded(TableReference node) {
		// A subquery alias "t" becomes ANONYMOUSALIAS__t; the derived table keeps its query and
		// joins.
		if (node.getQuery() != null && !StringUtils.isEmpty(node.getAlias())) {
			node = node.withAlias(ALIAS_PREFIX + node.getAlias());
		}
		// Tables keep their name, source and joins; an unaliased node comes back as the same
		// object, which the caller's identity check relies on.
		if (node.isTable() && !StringUtils.isEmpty(node.getAlias())) {
			node = node.withAlias(ALIAS_PREFIX + node.getAlias());
		}
		return node;
	}
}
