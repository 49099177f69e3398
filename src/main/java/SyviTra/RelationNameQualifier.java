/*
 * Rewrites a SQL tree in place so that table references that lack a database or schema take them
 * from the join context. execute dispatches on node type. Queries get each FROM source, and every
 * table in its join chain, qualified. INSERT and UPDATE qualify their own table, and INSERT then
 * descends into its query. Derived queries go through execute, and a parenthesized join is wrapped
 * in a temporary query, so nested queries follow the same path. Table references are rebuilt
 * rather than changed, and each rebuilt chain is stored back with setTableReferences.
 */
package SyviTra;

import java.util.List;

/**
 * An SQL tree visitor that qualifies relation names (tables) with the
 * database and schema of the join context.
 */
public class RelationNameQualifier extends ChainedErrorHandler {
	
	/**
	 * Constructs a RelationNameQualifier.
	 *  
	 * @param parent				The parent SQL tree visitor.
	 * @param errors				The list to which encountered errors must be added.
	 */
	public RelationNameQualifier(ChainedErrorHandler parent, List<Exception> errors) {
		super(parent, errors);
	}

	
	@Override
	public void execute(Command node, ExprContext joinContext, ExecutionContext context ) throws Exception {
		if (node instanceof QueryNode) {
			// The UNION parts of a query are queries of their own, which the copy pass reaches.
			QueryNode select = (QueryNode) node;
			// The copy pass runs on every query, even when joinContext is null and nothing else
			// happens afterwards.
			new CopyVisitor(this, errors, joinContext, context).visit(node);
			
			// Nothing to qualify against without a join context
			if( joinContext == null ) {
				return;
			}
			// Each FROM source with its join chain
			ExpressionList<TableReference> refs = select.getTableReferences();
			for (int i = 0; i < refs.size(); i++) {
				TableReference tableRef = refs.get(i);

				// The top-level table and each chained expression must be qualified.
				tableRef = qualifyTableName(tableRef, joinContext);
				TableReference newExpr;
				// newExpr is declared outside the loop so the update step can read it. The walk
				// therefore continues from the rewritten expression of the current item, and follows
				// the qualified chain rather than the original one.
				for(JoinClause oc = tableRef.getJoin(); oc != null; oc = newExpr.getJoin()) {
					newExpr = qualifyTableName(oc.getTable(), joinContext);
					// qualifyTableName returns the same reference when nothing changed, so this
					// identity check skips needless replacement of the join link.
					if(newExpr != oc.getTable()) {
						tableRef = JoinBuilder.replace(tableRef, oc, 
								new JoinClause(oc.getType(), newExpr, oc.getCondition(), oc.getUsing()));
					}
				}
				refs.set(i, tableRef);
			}
			if (!refs.isEmpty()) select.setTableReferences(refs);

		} else if (node instanceof InsertNode) {
			((InsertNode) node).setTarget(qualifyTableName(((InsertNode) node).getTarget(), joinContext));
			
			QueryNode nextNode = 
				((InsertNode) node).query;
			if (nextNode != null) {
				execute(nextNode, joinContext, 
						context);
			}
		} else if (node instanceof UpdateNode) {
			((UpdateNode) node).setTarget(
					qualifyTableName(
							((UpdateNode) node).getTarget(), 
							joinContext));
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
	private TableReference qualifyTableName(
			TableReference source,
			ExprContext joinContext
			) throws Exception {
		// Sub query:
		if(source.getQuery() != null) {
			// The derived query is qualified in place by the same visit, so the reference stays.
			execute(source.getQuery(), joinContext, 
					ExecutionContext.forNode(source.getQuery()));
			return source;
		}
		// A parenthesized join is qualified table by table.
		if(source.isNested()) {
			QueryNode select = new QueryNode(null);
			select.setTable(source.getSource());
			execute(select, joinContext, ExecutionContext.forNode(select));
			TableReference nested = select.getTableReferences().get(0);
			return nested == source.getSource() ? source : source.withSource(nested);
		}

		// Qualify names that lack a database or schema, unless the
		// expression is dynamic:
		if (source.isTable() && joinContext != null && (source.getCatalog() == null || source.getSchema() == null)) {
			String dbName = source.getCatalog();
			String schemaName = source.getSchema();
			// Only the missing parts are filled. Example: database null, schema "s", name "t" and
			// context database "d" give d.s.t. The builder carries over only the alias and the
			// sort item.
			if (dbName == null) {
				dbName = joinContext.getCatalog();
			}
			if (schemaName == null) {
				schemaName = joinContext.getSchema();
			}
			source = new TableReference(
					dbName,
					schemaName, 
					source.getName(),
					source.getAlias())
					.withJoin(source.getJoin());
		}
		return source;

	}
}
