package SyviTra;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Moves plain filter comparisons out of join conditions into the WHERE clause of each SELECT. It
 * then rewrites the select columns against the FROM alias.
 */
class FilterPushdownRewriter extends SqlTreeVisitor
{
    private TableQualifier copier = new TableQualifier();

    
    
    public FilterPushdownRewriter(SqlTreeVisitor parent, List<Exception> errors)
    {
        super(parent, errors);
    }

    @Override
    public void visit(SqlNode node, JoinContext joinContext, ExecutionContext executionContext) throws Exception
    {
        // Only query nodes are rewritten, and each branch of a composite statement is handled on
        // its own.
        if (!(node instanceof QueryNode)) return;

        if (node instanceof CompositeStatement)
        {
            visit(((CompositeStatement)node).getLeft(), joinContext, executionContext);
            visit(((CompositeStatement)node).getRight(), joinContext, executionContext);
            return;
        }
        
        SelectStatement query = (SelectStatement)node;
        
        new CopyVisitor(this, errors, joinContext, executionContext).visitSelect(query);
        
        
        ExpressionList columns = query.getColumns();
        Expression where = query.getWhere();
        Expression2 from = query.getFrom();
        
        // A SELECT without FROM has no joins, so there is nothing to move.
        if(from == null)
        {
            return;
        }
        
        ExpressionList join = query.getJoins();
        boolean hasLeftOuterJoin = false;
        
        if(join != null)
        {
            for (Iterator ir = join.iterator(); ir.hasNext();)
            {
                SortItem j = (SortItem)ir.next();
                // Moving a condition from an outer join's ON clause into WHERE would change which
                // rows survive. Any non-inner join therefore stops the rewrite.
                if (JoinType.INNER != j.getJoinType())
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
        
        
        // The query is left unchanged when the first join condition is already a simple join
        // condition.
        if (NormalizationRules.isSimpleJoinCondition(from.getJoin()))
        {
            return;
        }
        
        Expression2[] fromRef = {from};
        Expression[] whereRef = {where};
        // The single-element arrays act as in/out parameters for the FROM tree and the WHERE
        // filter.
        pushDownFilters(fromRef, whereRef);
        Expression2 left = Expression2.aliasBuilder(from.getAlias()).build();

        
        this.copier.setTable(left);

        
        // A column is replaced only when the rewrite returns a different object.
        for (int i = 0; i < columns.size(); i++)
        {
            ExpressionListItem expression = (ExpressionListItem)columns.get(i);
            ExpressionListItem copy = (ExpressionListItem)JoinBuilder.rewrite(expression, null, this.copier);
            if (copy != expression) columns.set(i, copy);
        }

        query.setColumns(columns);
        query.setWhere(whereRef[0]);
        query.setFrom(fromRef[0]);
    }


    // Moves the non-join parts of each join condition into the WHERE filter and rebuilds the join chain.
    private static void pushDownFilters(Expression2[] fromRef, Expression[] whereRef)
        throws Exception
    {
        Expression2 left = (Expression2)fromRef[0];

        Expression where = (Expression)whereRef[0];

        // whereRef starts empty so it collects only the comparisons split off from the joins. The
        // original WHERE is ANDed back in at the end.
        whereRef[0] = null;

        Expression2 tree = left;

        Vector leftTrees = new Vector();

        // Walks the join chain. Each step copies the current table with its possibly reduced join,
        // then moves on to the joined table.
        for (SortItem join = tree.getJoin(); join != null; join = tree.getJoin())
        {
            Expression joinConditionExpr = join.getCondition();

            if (!JoinBuilder.isJoinPredicate(joinConditionExpr)) 
            {
                Expression[] filterExpressionRef = new Expression[] { joinConditionExpr };

                splitFilter(filterExpressionRef, whereRef);

                // The rebuilt join keeps its type, table, using columns and hints. Only the
                // condition changes, and it becomes null when every comparison was moved out.
                join = new SortItem(
                        join.getJoinType(),
                        join.getTable(),
                        filterExpressionRef[0],
                        join.getUsingColumns(),
                        join.getHints());
            }

            Expression2 select2 = Expression2.builder(tree.getCatalog(), tree.getSchema(), tree.getName())
                    .alias(tree.getAlias())
                    .join(join)
                    .hints(tree.getHints())
                    .columnAliases(tree.getColumnAliases())
                    .subquery(tree.getSubquery())
                    .pivot(tree.getPivot())
                    .unpivot(tree.getUnpivot())
                    .build();

            leftTrees.add(select2);

            tree = join.getTable();
        }

        
        // With no joins the FROM tree is returned unchanged.
        Expression2 select2 = left;
        if ( leftTrees.size() > 0 )
        {
            select2 = (Expression2) leftTrees.get(0);

            for ( int ict = leftTrees.size() - 1 ; ict >= 1 ; ict-- )
            {
                tree = (Expression2) leftTrees.get(ict);
                left = (Expression2) leftTrees.get(ict - 1);
                SortItem join = left.getJoin();
                select2 = Expression2.builder(left.getCatalog(), left.getSchema(), left.getName())
                        .alias(left.getAlias())
                        .join(new SortItem(join.getJoinType(),
                                tree,
                                join.getCondition(),
                                join.getUsingColumns(),
                                join.getHints()))
                        .hints(left.getHints())
                        .columnAliases(left.getColumnAliases())
                        .subquery(left.getSubquery())
                        .pivot(left.getPivot())
                        .unpivot(left.getUnpivot())
                        .build();
            }
        }

        
        fromRef[0] = (Expression2)select2;

        
        if (where != null)
        {
            // The original WHERE goes on the left of the AND, and the moved comparisons go on the
            // right.
            if (whereRef[0] != null) whereRef[0] = new BinaryExpression(where, LogicalOperator.And, whereRef[0]);
            else whereRef[0] = where;
        }
    }

    // Removes the comparisons that are not join predicates from filterRef[0] and ANDs them into filtersRef[0].
    private static void splitFilter(Expression[] filterRef, Expression[] filtersRef)
            throws Exception
    {
        Expression filter = (Expression)filterRef[0];
        
        Expression destFilter = (Expression)filterRef[0];
        
        Expression destFilters = (Expression)filtersRef[0];

        if (filter instanceof BinaryExpression)
        {
            BinaryExpression binaryExpression = (BinaryExpression)filterRef[0];

            Expression leftExpr = (Expression)binaryExpression.getLeft();
            
            Expression[] leftExprRef = new Expression[]{leftExpr};

            boolean leftModified = false;
            boolean rightModified = false;
            
            if (! JoinBuilder.isJoinPredicate(leftExpr) )
            {
                splitFilter(leftExprRef, filtersRef);
                leftModified = true;
            }
            
            Expression rightExpr = (Expression)binaryExpression.getRight();
            
            Expression[] rightExprRef = new Expression[]{rightExpr};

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
                    destFilter = (Expression) new BinaryExpression(
                            (Expression)leftExprRef[0],
                            binaryExpression.getOperator(),
                            (Expression)rightExprRef[0]);
                }
                else if (leftExprRef[0] != null)
                    destFilter = (Expression)leftExprRef[0];
                else if (rightExprRef[0] != null)
                    destFilter = (Expression)rightExprRef[0];
                else
                    destFilter = null;

                // Picks up the comparisons added by the recursive calls, so the value read at the
                // start does not overwrite them.
                destFilters = (Expression)filtersRef[0];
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
                    destFilters = (Expression) new BinaryExpression(
                            destFilters,
                            LogicalOperator.And,
                            comparisonExpression);
                }
                else
                {
                    destFilters = (Expression) comparisonExpression;
                }
            }
        }

        // Expressions that are neither binary nor comparisons are left where they are.
        filterRef[0] = destFilter;
        filtersRef[0] = destFilters;
    }

}
