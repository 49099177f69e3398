/*
 * The rewrite override sends each boolean-typed operand to simplify and all other operands to the
 * base class. simplify folds bottom-up: it recurses into AND and OR children, and passes
 * comparison and NOT operands back through rewrite so that nested non-boolean terms also get the
 * base treatment. A node is rebuilt only when one of its children came back as a different object,
 * so unchanged subtrees keep their identity. rewriteCondition then maps a constant result onto a
 * WHERE or HAVING clause.
 */
package SyviTra;

/**
 * Folds the constant parts of conditions: 1 = 1 AND b > 2 OR FALSE becomes b > 2, and a WHERE or
 * HAVING that is always true is dropped. With negate the constants are taken as negated. The
 * select items are walked by the base class, whose rewrite this class narrows to conditions.
 */
public class BooleanSimplifier extends ExpressionRewriter
{
  /**
   * Passed to every ConstantEvaluator call, so constant tests and evaluation agree with one
   * another.
   */
  private boolean negate;

  public BooleanSimplifier(boolean negate)
  {
    super();

    this.negate = negate;
  }

  @Override
  protected Operand rewrite(Operand expr) throws Exception
  {
    // Null and non-boolean operands fall through to the base rewrite.
    if (expr != null && ValueType.BOOLEAN == expr.getValueType())
      return simplify(expr);

    return super.rewrite(expr);
  }

  @Override
  protected Operand rewriteCondition(Operand crit) throws Exception {
    // A missing clause stays missing.
    if (crit == null)
      return null;

    Operand expr = simplify(crit);
    // A non-constant condition is returned as simplified.
    if (!(expr instanceof ConstantNode))
      return expr;

    // simplify returns trueNode() for any true constant, so a true clause is removed by returning
    // null. Any other constant, false or the null node, becomes CONSTANT_FALSE. For example, WHERE
    // 1 = 2 folds to the false node and then to CONSTANT_FALSE.
    if (expr == ConstantNode.trueNode())
      return null;

    return ComparisonExpression.CONSTANT_FALSE;
  }

  private Operand simplify(Operand expr) throws Exception {
    // A fully constant expression collapses to one of three shared nodes: null, true or false.
    // asBoolean(false) means a value that cannot be read as true counts as false.
    if (ConstantEvaluator.isConstant(expr, negate)) {
      ConstantNode val = ConstantEvaluator.evaluate(expr, negate);

      if (val == ConstantNode.nullValue()) {
        return ConstantNode.nullNode();
      }

      if (val.asBoolean(false))
        return ConstantNode.trueNode();

      return ConstantNode.falseNode();
    }

    Operand output = expr;

    if (expr instanceof BinaryExpression) {
      BinaryExpression binexpr = (BinaryExpression)expr;
      Operand leftexpr = binexpr.getLeft();
      Operand rightexpr = binexpr.getRight();

      // Both children are simplified first, so constants are found from the leaves upward.
      Operand outleft = simplify(leftexpr);
      Operand outright = simplify(rightexpr);

      if (LogicalOperator.And == binexpr.getOperator()) {
        // With exactly one constant side, a true side is dropped: (1 = 1) AND b > 2 gives b > 2.
        // Any other constant side leaves output as the original node.
        if (ConstantEvaluator.isConstant(outleft, negate) && !ConstantEvaluator.isConstant(outright, negate)) {
          if (isConstantTrue(outleft, negate))
            output = outright;
        }
        else if (!ConstantEvaluator.isConstant(outleft, negate) && ConstantEvaluator.isConstant(outright, negate)) {
          if (isConstantTrue(outright, negate))
            output = outleft;
        }
        else if (leftexpr != outleft || rightexpr != outright)
           output = new BinaryExpression(outleft, LogicalOperator.And, outright);
      }
      else if (LogicalOperator.Or == binexpr.getOperator()) {
        // OR mirrors AND but drops a false side: b > 2 OR FALSE gives b > 2.
        if (ConstantEvaluator.isConstant(outleft, negate) && !ConstantEvaluator.isConstant(outright, negate)) {
          if (isConstantFalse(outleft, negate))
            output = outright;
        }
        else if (!ConstantEvaluator.isConstant(outleft, negate) && ConstantEvaluator.isConstant(outright, negate)) {
          if (isConstantFalse(outright, negate))
            output = outleft;
        }
        else if (leftexpr != outleft || rightexpr != outright)
          output = new BinaryExpression(outleft, LogicalOperator.Or, outright);
      }
    }
    else if (expr instanceof ComparisonExpression) {
      ComparisonExpression comexpr = (ComparisonExpression)expr;
      Operand leftexpr = comexpr.getLeft();
      Operand rightexpr = comexpr.getRight();

      // Comparison operands go through rewrite rather than simplify, so only boolean operands are
      // folded here.
      Operand outleft = rewrite(leftexpr);
      Operand outright = rewrite(rightexpr);

      if (leftexpr != outleft || rightexpr != outright)
        output = new ComparisonExpression(outleft, comexpr.getOperator(), outright);
    }
    else if (expr instanceof NotExpression) {
      NotExpression notexpr = (NotExpression)expr;
      Operand child = notexpr.getOperand();
      Operand outchild = rewrite(child);

      // NOT is rebuilt only when its operand changed.
      if (child != outchild)
        output = new NotExpression(outchild);
    }

    return output;
  }

  /**
   * Evaluation errors, null results and non-boolean results all give false. The default of true
   * passed to asBoolean keeps an unreadable value from counting as false.
   */
  private static boolean isConstantFalse(Operand expr, boolean isNot) {
    boolean result = false;
    try {
      ConstantNode constExpr = ConstantEvaluator.evaluate(expr, isNot);

      if (constExpr == null || ValueType.BOOLEAN != constExpr.getValueType()) {
        return result;
      }

      result = false == constExpr.asBoolean(true);
    }
    catch(Exception e) {
    }

    return result;
  }

  /**
   * Mirror of isConstantFalse. The default of false keeps an unreadable value from counting as
   * true.
   */
  private static boolean isConstantTrue(Operand expr, boolean isNot) {
    boolean result = false;
    try {
      ConstantNode constExpr = ConstantEvaluator.evaluate(expr, isNot);

      if (constExpr == null || ValueType.BOOLEAN != constExpr.getValueType()) {
        return result;
      }

      result = true == constExpr.asBoolean(false);
    }
    catch(Exception e) {
    }

    return result;
  }
}
