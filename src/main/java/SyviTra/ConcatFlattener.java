/*
 * Rewrites a nested tree of binary CONCAT expressions as a single CONCAT function call that holds
 * all its leaves in order. matches runs collectOperands with no list, only to test whether the
 * first operand is such a tree. combine runs the same walk with a list to gather the leaves,
 * passes each leaf back through OperandTreeRewriter, and wraps the leaves in the call. A wrapper
 * around the expression is looked through, and its alias is carried over when the result is a new
 * call.
 */
package SyviTra;

final class ConcatFlattener implements BinaryExprOperation
{
    @Override
    public boolean matches(Operand ea, Operand eb)
    {
        // Only the first operand is tested; eb plays no part.
        return collectOperands(ea, (ExpressionList<Operand>) null);
    }

    // Collects the non-CONCAT leaves of a CONCAT tree into the list, if one is given.
    private boolean collectOperands(Operand e, ExpressionList<Operand> list)
    {
        BinaryExpression be = null;
        if (e instanceof OperandWrapper)
        {
            return collectOperands(((OperandWrapper) e).getOperand(), list);
        }
        else if (e instanceof BinaryExpression)
        {
            be = (BinaryExpression) e;
        }
        else
        {
            return false;
        }

        if (be.getOperator() != LogicalOperator.Concat)
        {
            return false;
        }

        boolean res = true;
        // Only BinaryExpression children recurse; a non-CONCAT binary child fails the test instead of
        // being taken as a leaf.
        if (be.getLeft() instanceof BinaryExpression)
        {
            res &= collectOperands(be.getLeft(), list);
        }
        else if (list != null)
        {
            // Leaves are added left before right, so CONCAT(CONCAT(a, b), c) gives the list a, b,
            // c.
            list.add(be.getLeft());
        }

        if (be.getRight() instanceof BinaryExpression)
        {
            res &= collectOperands(be.getRight(), list);
        }
        else if (list != null)
        {
            list.add(be.getRight());
        }

        return res;
    }

    @Override
    public Operand combine(Operand ea, Operand eb)
    {
        if (ea instanceof OperandWrapper)
        {
            OperandWrapper ew = (OperandWrapper) ea;
            BinaryExpression be = (BinaryExpression) ew.getOperand();
            Operand resEq = combine(be, ew);
            // combine returns its input when collectOperands fails, so an identical result means
            // nothing was rewritten, and the original wrapper is kept.
            if (resEq == be)
            {
                return ew;
            }

            // The alias is kept only on a rewritten function call; any other result drops the
            // wrapper.
            if (ew.hasAlias() && resEq instanceof FunctionCall)
            {
                return new OperandWrapper(resEq, ew.getAlias());
            }
            else
            {
                return resEq;
            }
        }

        ExpressionList<Operand> list = new ExpressionList<Operand>();
        if (!collectOperands(ea, list))
        {
            return ea;
        }

        for (int i = 0; i < list.size(); i++)
        {
            Operand child = list.get(i);
            // Each leaf goes back through OperandTreeRewriter with the parent expression and this
            // operation, and it is replaced only when a different object comes back.
            Operand eqChild = OperandTreeRewriter.rewrite(child, ea, this);
            if (eqChild != child)
            {
                list.set(i, eqChild);
            }
        }

        return new FunctionCall("CONCAT", false, list);
    }
}
