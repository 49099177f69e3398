/*
 * Rewrites a SQL tree in place so that table references that lack a database or schema take them
 * from the join context. visit dispatches on node type. Binary plans recurse into both sides.
 * Select-like expression nodes get their table, and every expression in its sort-item chain,
 * qualified. Container, update and alias nodes qualify their own table and then descend into their
 * body, source or inner node. Subqueries are handled by wrapping them in a temporary
 * SelectStatement and running visit on it, so nested queries follow the same path. Expressions are
 * rebuilt rather than changed, and each rebuilt value is stored back with setTable.
 */
package SyviTra;

import java.util.List;

/**
 * An SQL tree visitor that qualifies relation names (tables) with the
 * database and schema of the join context.
 */
public class RelationNameQualifier extends SqlTreeVisitor {
	
	/**
	 * Constructs a RelationNameQualifier.
	 *  
	 * @param parent				The parent SQL tree visitor.
	 * @param errors				The list to which encountered errors must be added.
	 */
	public RelationNameQualifier(SqlTreeVisitor parent, List<Exception> errors) {
		super(parent, errors);
	}

	
	@Override
	public void visit(SqlNode node, JoinContext joinContext, ExecutionContext context ) throws Exception {
		if (node instanceof ExpressionNode) {
			// Visit both sides of a binary plan.
			if (node instanceof BinaryPlanNode) {
				// The left side is fully processed before the right. The binary node itself has no
				// table to qualify, which is why the method returns right after.
				visit(((BinaryPlanNode)node).getLeft(), joinContext, context);
				visit(((BinaryPlanNode)node).getRight(), joinContext, context);
				return;
			}

			SelectStatement select = (SelectStatement) node;
			// The copy pass runs on every non-binary expression node, even when joinContext is
			// null and nothing else happens afterwards.
			new CopyVisitor(this, errors, joinContext, context).visit(node);
			
			// Nothing to qualify against without a join context
			if( joinContext == null ) {
				return;
			}
			Expression2 tableRef = select.getTable();
			if (tableRef == null) {
				return;
			}

			if(tableRef.isScalar()) {
				return;
			}

			// The top-level table and each chained expression must be qualified.
			tableRef = qualifyTableName(tableRef, joinContext);
			Expression2 newExpr;
			// newExpr is declared outside the loop so the update step can read it. The walk
			// therefore continues from the rewritten expression of the current item, and follows
			// the qualified chain rather than the original one.
			for(SortItem oc = tableRef.getSortItem(); oc != null; oc = newExpr.getSortItem()) {
				newExpr = qualifyTableName(oc.getExpression(), joinContext);
				// qualifyTableName returns the same reference when nothing changed, so this
				// identity check skips needless replacement of the sort item.
				if(newExpr != oc.getExpression()) {
					tableRef = ExpressionRewriter2.replaceSortItem(tableRef, oc, 
							new SortItem(oc.getKind(), newExpr, oc.getDirection(), oc.getNullOrder(), oc.getPosition()));
				}
			}
			select.setTable(tableRef);

		} else if (node instanceof ContainerNode2) {
			node.setTable(qualifyTableName(node.getTable(), joinContext));
			
			ExpressionNode nextNode = 
				((ContainerNode2) node).getBody();
			if (nextNode != null) {
				visit(nextNode, joinContext, 
						context);
			}
		} else if (node instanceof UpdateNode) {
			node.setTable(
					qualifyTableName(
							node.getTable(), 
							joinContext));
			
			ExpressionNode nextNode = ((UpdateNode) node).getSource();
			if (nextNode != null) 
			{
				visit(nextNode, joinContext, context);
			}
		} else if (node instanceof AliasNode) {
			node.setTable(
					qualifyTableName(
							node.getTable(), 
							joinContext));
			
			ExpressionNode nextNode = ((AliasNode) node).getInner();
			if (nextNode != null)
			{
				visit(nextNode, joinContext, context);
			}
		}

	}		
	
	/**
	 * Qualifies an identifier.
	 * 
	 * @param source		Expression to process
	 * @param joinContext	The join context that supplies the database and schema.
	 * @return				The qualified expression
	 * @throws Exception	In case construction of the new object failed.
	 */
	private Expression2 qualifyTableName(
			Expression2 source,
			JoinContext joinContext
			) throws Exception {
		// Sub query:
		if(source.isSubQuery()) {
			// The wrapper has an empty column list. visit rewrites its table in place, and the
			// result is read back with getTable below.
			SelectStatement select = new SelectStatement(null);
			select.setTable(source.getSubQuery());
			select.setColumns(new ColumnList<TableMetadata>());

			visit(select, joinContext, 
					ExecutionContext.forNode(select));
			final Expression2 subQuery = select.getTable();
			// A new expression is built only if qualifying produced a different subquery. It keeps
			// the name, alias and sort item, and has a null database and schema.
			if( source.getSubQuery() != subQuery ) {
				source = 
					Expression2.builder(
							null,
							null, 
							source.getName())
							.alias(source.getAlias())
							.sortItem(source.getSortItem())
							.subQuery(subQuery)
							.node((ExpressionNode) null)
							.projection((ProjectionNode)null)
							.build();
			}
			return source;
		}

		// Qualify names that lack a database or schema, unless the
		// expression is dynamic:
		if (!source.isDynamic() && (source.getDatabase() == null || source.getSchema() == null)) {
			String dbName = source.getDatabase();
			String schemaName = source.getSchema();
			// Only the missing parts are filled. Example: database null, schema "s", name "t" and
			// context database "d" give d.s.t. The builder carries over only the alias and the
			// sort item.
			if (dbName == null) {
				dbName = joinContext.getDatabase();
			}
			if (schemaName == null) {
				schemaName = joinContext.getSchema();
			}
			source = Expression2.builder(
					dbName,
					schemaName, 
					source.getName())
					.alias(source.getAlias())
					.sortItem(source.getSortItem())
					.build();
		}
		return source;

	}
}
