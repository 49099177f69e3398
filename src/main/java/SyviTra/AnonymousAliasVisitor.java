/*
 * Visits a SQL tree and gives aliased tables and subqueries in each select a prefixed alias.
 * Binary plan nodes are split, and each side is visited on its own. For a select, the subtree is
 * first walked with a TreeWalker, then the source and every link of its join chain are rebuilt
 * through aliasIfNeeded. The result is written back with setColumns.
 */
package SyviTra;

import java.util.List;

final class AnonymousAliasVisitor extends ChainedErrorHandler {

	private static final String ALIAS_PREFIX = "ANONYMOUSALIAS__";

	public AnonymousAliasVisitor(ChainedErrorHandler parent, List<Exception> errors) {
		super(parent, errors);
	}

	@Override
	public void visit(SqlNode node, ExprContext context, ExprState state) throws Exception {
		// Only expression nodes are handled; anything else is left unchanged.
		if (!(node instanceof ExpressionNode)) {
			return;
		}
		if (node instanceof BinaryPlanNode) {
			visit(((BinaryPlanNode) node).getLeft(), context, state);
			visit(((BinaryPlanNode) node).getRight(), context, state);
			return;
		}
		TreeWalker walker = new TreeWalker(this, this.errors, context, state);
		// The walk runs before this select's own columns are rewritten.
		walker.walk(node);
		SelectBuilder builder = (SelectBuilder) node;
		if (builder.getSelectColumns() == null) {
			return;
		}
		ColumnList2 newColumns = aliasIfNeeded(builder.getSelectColumns());
		ColumnList2 newLeft;
		// Walks the join chain, following each link to its (possibly re-aliased) right side
		for (JoinChainLink join = newColumns.first(); join != null; join = newLeft.first()) {
			// Each link's right side is aliased in turn; when aliasIfNeeded returns a new object,
			// JoinBuilder.replace swaps in a link that keeps the join type, condition, using list
			// and order.
			ColumnList2 left = join.getRight();
			newLeft = aliasIfNeeded(left);
			if (left != newLeft) {
				newColumns = JoinBuilder.replace(newColumns, join,
						new JoinChainLink(
								join.getType(),
								newLeft,
								join.getCondition(),
								join.getUsing(),
								join.getOrder()));
			}
		}
		builder.setColumns(newColumns);
	}

	private ColumnList2 aliasIfNeeded(ColumnList2 node) {
		// A subquery alias "t" becomes ANONYMOUSALIAS__t; joins and where are kept, while
		// subquery, projection, order by and having are dropped.
		if (node.isSubquery() && !ListUtil.isEmpty(node.getAlias())) {
			node = ColumnList2.create(null, null, node.getKind())
					.withAlias(ALIAS_PREFIX + node.getAlias())
					.setJoins(node.first())
					.setSubquery((ColumnList2) null)
					.setWhere(node.getWhere())
					.setProjection((ProjectionNode) null)
					.setOrderBy((OrderByClause) null)
					.setHaving((HavingClause) null)
					.build();
		}
		// Tables keep their source and joins and lose condition, projection, order by and having;
		// an unaliased node comes back as the same object, which the caller's identity check
		// relies on.
		if (node.isTable() && !ListUtil.isEmpty(node.getAlias())) {
			node = ColumnList2.create(null, null, node.getKind())
					.withAlias(ALIAS_PREFIX + node.getAlias())
					.setJoins(node.first())
					.setSource(node.getSource())
					.setCondition((ExpressionNode) null)
					.setProjection((ProjectionNode) null)
					.setOrderBy((OrderByClause) null)
					.setHaving((HavingClause) null)
					.build();
		}
		return node;
	}
}
