package SyviTra;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Moves plain filter comparisons out of join conditions into the WHERE clause of each SELECT.
 */
class FilterPushdownRewriter extends ChainedErrorHandler
{
    public FilterPushdownRewriter(ChainedErrorHandler parent, List<Exception> errors)
    {
        super(parent, errors);
    }

    @Override
    public void execute(Command node, ExprContext joinContext, ExecutionContext executionContext) throws Exception
    {
        // Only query nodes are rewritten; the parts of a UNION are queries of their own, which the
        // CopyVisitor below reaches.
        if (!(node instanceof QueryNode)) return;

        QueryNode query = (QueryNode)node;
        
        new CopyVisitor(this, errors, joinContext, executionContext).visit(query);
        
        
        Operand where = query.getWhere() == null ? null : query.getWhere().getCondition();
        
        // A SELECT without FROM has no joins, so there is nothing to move.
        if(query.getFrom() == null)
        {
            return;
        }
        // The joins follow the last FROM table, as its join chain.
        ExpressionList<TableReference> refs = query.getTableReferences();
        TableReference from = refs.get(refs.size() - 1);
        
        ExpressionList join = query.getFrom().getJoins();
        boolean hasLeftOuterJoin = false;
        
        if(join != null)
        {
            for (Iterator ir = join.iterator(); ir.hasNext();)
            {
                JoinClause j = (JoinClause)ir.next();
                // Moving a condition from an outer join's ON clause into WHERE would change which
                // rows survive. Any non-inner join therefore stops the rewrite.
                if (JoinType.INNER != j.getType())
                {
                    hasLeftOuterJoin = true;
                    break;
                }
            }
        }
        
        // conditions are only moved out of the joins when every join is an inner join
        if (hasLeftOuterJoin)
        {
            return;
        }
        
        
        // The query is left unchanged when every join condition is already a simple join
        // condition.
        if (NormalizationRules.isSimpleJoinCondition(from.getJoin()))
        {
            return;
        }
        
        TableReference[] fromRef = {from};
        Operand[] whereRef = {where};
        // The single-element arrays act as in/out parameters for the FROM tree and the WHERE
        // filter.
        pushDownFilters(fromRef, whereRef);

        // Columns name their tables by text, so the select list stays valid for the rebuilt FROM.
        query.where = whereRef[0] == null ? null : new WhereClause(whereRef[0]);
        refs.set(refs.size() - 1, fromRef[0]);
        query.setTableReferences(refs);
    }


    // Moves the non-join parts of each join condition into the WHERE filter and rebuilds the join chain.
    private static void pushDownFilters(TableReference[] fromRef, Operand[] whereRef)
        throws Exception
    {
        TableReference left = (TableReference)fromRef[0];

        Operand where = (Operand)whereRef[0];

        // whereRef starts empty so it collects only the comparisons split off from the joins. The
        // original WHERE is ANDed back in at the end.
        whereRef[0] = null;

        TableReference tree = left;

        Vector leftTrees = new Vector();

        // Walks the join chain. Each step copies the current table with its possibly reduced join,
        // then moves on to the joined table.
        for (JoinClause join = tree.getJoin(); join != null; join = tree.getJoin())
        {
            Operand joinConditionExpr = join.getCondition();

            if (!JoinBuilder.isJoinPredicate(joinConditionExpr)) 
            {
                Operand[] filterExpressionRef = new Operand[] { joinConditionExpr };

                splitFilter(filterExpressionRef, whereRef);

                // The rebuilt join keeps its type, table and using columns. Only the condition
                // changes, and it becomes null when every comparison was moved out.
                join = new JoinClause(
                        join.getType(),
                        join.getTable(),
                        filterExpressionRef[0],
                        join.getUsing());
            }

            TableReference select2 = tree.withJoin(join);

            leftTrees.add(select2);

            tree = join.getTable();
        }

        
        // With no joins the FROM tree is returned unchanged.
        TableReference select2 = left;
        if ( leftTrees.size() > 0 )
        {
            select2 = (TableReference) leftTrees.get(0);

            for ( int ict = leftTrees.size() - 1 ; ict >= 1 ; ict-- )
            {
                tree = (TableReference) leftTrees.get(ict);
                left = (TableReference) leftTrees.get(ict - 1);
                JoinClause join = left.getJoin();
                select2 = left.withJoin(new JoinClause(join.getType(),
                                tree,
                                join.getCondition(),
                                join.getUsing()));
                // The next step joins this rebuilt part, not its copy from before.
                leftTrees.set(ict - 1, select2);
            }
        }

        
        fromRef[0] = (TableReference)select2;

        
        if (where != null)
        {
            // The original WHERE goes on the left of the AND, and the moved comparisons go on the
            // right.
            if (whereRef[0] != null) whereRef[0] = new BinaryExpression(where, LogicalOperator.And, whereRef[0]);
            else whereRef[0] = where;
        }
    }

    // Removes the comparisons that are not join predicates from filterRef[0] and ANDs them into filtersRef[0].
    private static void splitFilter(Operand[] filterRef, Operand[] filtersRef)
            throws Exception
    {
        Operand filter = (Operand)filterRef[0];
        
        Operand destFilter = (Operand)filterRef[0];
        
        Operand destFilters = (Operand)filtersRef[0];

        if (filter instanceof BinaryExpression
                && LogicalOperator.And.equals(((BinaryExpression)filter).getOperator()))
        {
            BinaryExpression binaryExpression = (BinaryExpression)filterRef[0];

            Operand leftExpr = (Operand)binaryExpression.getLeft();
            
            Operand[] leftExprRef = new Operand[]{leftExpr};

            boolean leftModified = false;
            boolean rightModified = false;
            
            if (! JoinBuilder.isJoinPredicate(leftExpr) )
            {
                splitFilter(leftExprRef, filtersRef);
                leftModified = true;
            }
            
            Operand rightExpr = (Operand)binaryExpression.getRight();
            
            Operand[] rightExprRef = new Operand[]{rightExpr};

            if (! JoinBuilder.isJoinPredicate(rightExpr) )
            {
                splitFilter(rightExprRef, filtersRef);
                rightModified = true;
            }

            if (leftModified || rightModified)
            {
                // A side that was moved out entirely is null. The node then collapses to the other
                // side, or to null when both sides are gone.
                if (leftExprRef[0] != null && rightExprRef[0] != null)
                {
                    destFilter = (Operand) new BinaryExpression(
                            (Operand)leftExprRef[0],
                            binaryExpression.getOperator(),
                            (Operand)rightExprRef[0]);
                }
                else if (leftExprRef[0] != null)
                    destFilter = (Operand)leftExprRef[0];
                else if (rightExprRef[0] != null)
                    destFilter = (Operand)rightExprRef[0];
                else
                    destFilter = null;

                // Picks up the comparisons added by the recursive calls, so the value read at the
                // start does not overwrite them.
                destFilters = (Operand)filtersRef[0];
            }
        }
        else if (filter instanceof ComparisonExpression)
        {
            ComparisonExpression comparisonExpression = (ComparisonExpression)filterRef[0];

            if (! JoinBuilder.isJoinPredicate(comparisonExpression) )
            {
                // The comparison leaves the join condition and is ANDed onto the collected filters
                // in the order found, left before right.
                destFilter = null;

                if (destFilters != null)
                {
                    destFilters = (Operand) new BinaryExpression(
                            destFilters,
                            LogicalOperator.And,
                            comparisonExpression);
                }
                else
                {
                    destFilters = (Operand) comparisonExpression;
                }
            }
        }

        // Expressions that are neither AND expressions nor comparisons are left where they are.
        filterRef[0] = destFilter;
        filtersRef[0] = destFilters;
    }

}
