package SyviTra;

public class BooleanSimplifier extends ExpressionVisitor
{
  private boolean negate;

  public BooleanSimplifier(boolean negate)
  {
    super();

    this.negate = negate;
  }

  @Override
  protected Operand simplifyExpr(Operand expr) throws Exception
  {
    if (expr instanceof OrderByClause)
      return simplify(expr);

    return super.simplifyExpr(expr);
  }

  @Override
  protected Expression simplifyStatement(Expression stmt) throws Exception
  {
    if (stmt instanceof SelectStatement) {
      SelectStatement sel = (SelectStatement)stmt;
      ExpressionList<Operand> selItems = sel.getColumns();

      ExpressionList<Operand> outputItems = new ExpressionList<Operand>();

      boolean selChanged = false;
      for (Operand expr : selItems) {
        Operand outputExpr = simplifyExpr(expr);

        if (outputExpr != expr)
          selChanged = true;

        outputItems.add(outputExpr);
      }

      if (selChanged) {
        if (stmt instanceof SelectIntoStatement) {
          SelectIntoStatement selint = (SelectIntoStatement)stmt;
          return new SelectIntoStatement(selint.getTable(), selint.getCriteria(), outputItems, selint.getGroupBy(), selint.getOrderBy(), selint.getIntoTable());
        }

        return new SelectStatement(sel.getTable(), sel.getCriteria(), outputItems, sel.getGroupBy(), sel.getOrderBy());
      }

      return stmt;
    }

    return super.simplifyStatement(stmt);
  }

  @Override
  protected OrderByClause simplifyCondition(OrderByClause crit) throws Exception {
    if (crit == null)
      return null;

    Operand expr = simplify(crit);
    if (expr instanceof OrderByClause)
      return (OrderByClause)expr;

    if (expr == ConstantNode.trueNode())
      return null;

    return ComparisonExpression.FALSE;
  }

  private Operand simplify(Operand expr) throws Exception {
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

      Operand outleft = simplify(leftexpr);
      Operand outright = simplify(rightexpr);

      if (LogicalOperator.And == binexpr.getOperator()) {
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
      Operand leftexpr = comexpr.getLeftOperand();
      Operand rightexpr = comexpr.getRightOperand();

      Operand outleft = simplifyExpr(leftexpr);
      Operand outright = simplifyExpr(rightexpr);

      if (leftexpr != outleft || rightexpr != outright)
        output = new ComparisonExpression(outleft, comexpr.getComparisonOperator(), comexpr.getModifier(), rightexpr, comexpr.getOptions());
    }
    else if (expr instanceof NotExpression) {
      NotExpression notexpr = (NotExpression)expr;
      Operand child = notexpr.getOperand();
      Operand outchild = simplifyExpr(child);

      if (child != outchild)
        output = new NotExpression(outchild);
    }

    return output;
  }

  private static boolean isConstantFalse(Operand expr, boolean isNot) {
    boolean result = false;
    try {
      ConstantNode constExpr = ConstantEvaluator.evaluate(expr, isNot);

      if (constExpr == null || ValueType.BOOLEAN != constExpr.getType()) {
        return result;
      }

      result = false == constExpr.asBoolean(true);
    }
    catch(Exception e) {
    }

    return result;
  }

  private static boolean isConstantTrue(Operand expr, boolean isNot) {
    boolean result = false;
    try {
      ConstantNode constExpr = ConstantEvaluator.evaluate(expr, isNot);

      if (constExpr == null || ValueType.BOOLEAN != constExpr.getType()) {
        return result;
      }

      result = true == constExpr.asBoolean(false);
    }
    catch(Exception e) {
    }

    return result;
  }
}
