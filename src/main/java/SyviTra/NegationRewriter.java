/*
 * Rewrites a condition tree so that negations sit as low as possible. pushNotDown walks binary
 * nodes, rebuilding them from their rewritten children, and passes the operand of each NOT to
 * negate. negate applies De Morgan's laws to binary nodes, cancels double negation, and swaps
 * comparison operators for their complements. Columns, constants, LIKE and unlisted comparisons
 * keep an explicit NOT. Binary and negated nodes are rebuilt as new objects, while leaves and
 * comparison operands are reused.
 */
package SyviTra;

public class NegationRewriter extends ExpressionRewriter {

    @Override
    protected Operand rewriteCondition(Operand expression) throws Exception {
        return pushNotDown(expression);
    }

    /**
     * Binary nodes are always rebuilt, even if neither side changes. Nodes that are neither binary
     * nor NOT are returned as they are, and their subtrees are not visited.
     */
    private static Operand pushNotDown(Operand expression) throws Exception {

        Operand ret = expression;

        if (expression instanceof BinaryExpression) {

            BinaryExpression be = (BinaryExpression) expression;

            Operand o1 = be.getLeft();
            Operand o2 = be.getRight();

            // The instanceof tests are false for null, so a null child is kept as it is.
            if (o1 instanceof Operand)
                o1 = pushNotDown((Operand) o1);
            if (o2 instanceof Operand)
                o2 = pushNotDown((Operand) o2);

            ret = new BinaryExpression(o1, be.getOperator(), o2);
        } else if (expression instanceof NotExpression) {
            NotExpression ne = (NotExpression) expression;

            Operand o = ne.getOperand();

            if (o instanceof Operand)
                ret = negate((Operand) o);
        }

        return ret;
    }

    /**
     * Returns a tree equivalent to NOT expression. For example, for a = 1 And b > 2, the binary
     * branch builds NOT(a = 1) Or NOT(b > 2) and pushes it down, giving a NOT_EQUAL 1 Or b
     * SMALLER_EQUAL 2.
     */
    private static Operand negate(Operand expression) throws Exception {

        // Default result for any node type that none of the branches below matches.
        Operand ret = new NotExpression(expression);

        if (expression instanceof ColumnNode) {
            ret = new NotExpression(expression);
        } else if (expression instanceof ConstantNode) {
            ret = new NotExpression(expression);
        } else if (expression instanceof BinaryExpression) {
            BinaryExpression be = (BinaryExpression) expression;
            Operand o1 = be.getLeft();
            Operand o2 = be.getRight();

            // Any operator other than And is treated as Or and becomes And.
            LogicalOperator else_op = be.getOperator() == LogicalOperator.And ? LogicalOperator.Or
                : LogicalOperator.And;

            BinaryExpression new_be = new BinaryExpression(new NotExpression(o1), else_op,
                new NotExpression(o2));

            ret = pushNotDown(new_be);

        } else if (expression instanceof NotExpression) {
            // Double negation: for NOT NOT x, the inner operand x is returned after its own
            // negations are pushed down.
            NotExpression ne = (NotExpression) expression;
            ret = pushNotDown((Operand) ne.getOperand());
        } else if (expression instanceof ComparisonExpression) {
            ComparisonExpression ce = (ComparisonExpression) expression;

            // Each listed operator becomes its complement, for example BIGGER becomes
            // SMALLER_EQUAL and IN becomes NOT_IN. The left and right operands are the same
            // objects as in the input.
            switch (ce.getOperator()) {
            case EQUAL:
                ret = new ComparisonExpression(ce.getLeft(), ComparisonOperator.NOT_EQUAL, ce.getRight());
                break;
            case BIGGER_EQUAL:
                ret = new ComparisonExpression(ce.getLeft(), ComparisonOperator.SMALLER, ce.getRight());
                break;
            case BIGGER:
                ret = new ComparisonExpression(ce.getLeft(), ComparisonOperator.SMALLER_EQUAL, ce.getRight());
                break;
            case SMALLER_EQUAL:
                ret = new ComparisonExpression(ce.getLeft(), ComparisonOperator.BIGGER, ce.getRight());
                break;
            case SMALLER:
                ret = new ComparisonExpression(ce.getLeft(), ComparisonOperator.BIGGER_EQUAL, ce.getRight());
                break;
            case NOT_EQUAL:
                ret = new ComparisonExpression(ce.getLeft(), ComparisonOperator.EQUAL, ce.getRight());
                break;
            case IS_NOT:
                ret = new ComparisonExpression(ce.getLeft(), ComparisonOperator.IS, ce.getRight());
                break;
            case NOT_IN:
                ret = new ComparisonExpression(ce.getLeft(), ComparisonOperator.IN, ce.getRight());
                break;
            case IN:
                ret = new ComparisonExpression(ce.getLeft(), ComparisonOperator.NOT_IN, ce.getRight());
                break;
            case IS:
                ret = new ComparisonExpression(ce.getLeft(), ComparisonOperator.IS_NOT, ce.getRight());
                break;
            case LIKE:
                // LIKE has no complementary operator here, so it stays wrapped in NOT; the default
                // branch does the same for any unlisted operator.
                ret = new NotExpression(ce);
                break;
            case DISTINCT_FROM:
                ret = new ComparisonExpression(ce.getLeft(), ComparisonOperator.NOT_DISTINCT_FROM, ce.getRight());
                break;
            case NOT_DISTINCT_FROM:
                ret = new ComparisonExpression(ce.getLeft(), ComparisonOperator.DISTINCT_FROM, ce.getRight());
                break;
            default:
                ret = new NotExpression(ce);
            }
        }

        return ret;
    }

}
