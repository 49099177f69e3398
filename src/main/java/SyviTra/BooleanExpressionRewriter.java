package SyviTra;

/**
 * A BooleanExpressionRewriter rewrites all boolean expressions.
 *
 * <p>Each operand of a binary boolean expression or a NOT expression that is not itself a
 * boolean expression gets rewritten to a comparison of the operand with boolean TRUE.
 */
class BooleanExpressionRewriter extends ExpressionRewriter {
  /**
   * Rewrites all boolean expressions.
   *
   * <p>Each operand of a binary boolean expression or a NOT expression that is not itself a
   * boolean expression gets rewritten to a comparison of the operand with boolean TRUE.
   *
   * @param node Expression to rewrite.
   * @return The rewritten expression node.
   */
  @Override
  protected Operand rewrite(Operand node) throws Exception {
    // Both operands are rewritten first. Any result that is not itself boolean is wrapped as
    // "operand IS TRUE", so each side of AND/OR is a predicate.
    if (node instanceof BinaryExpression) {
      BinaryExpression be = (BinaryExpression) node;
      Operand reescaped1 = rewrite(be.getLeft());
      Operand reescaped2 = rewrite(be.getRight());

      if (reescaped1.getValueType() != ValueType.BOOLEAN) {
        reescaped1 = new ComparisonExpression(
            reescaped1,
            ComparisonOperator.IS,
            new ConstantNode(ValueType.BOOLEAN, "TRUE")
        );
      }
      if (reescaped2.getValueType() != ValueType.BOOLEAN) {
        reescaped2 = new ComparisonExpression(
            reescaped2,
            ComparisonOperator.IS,
            new ConstantNode(ValueType.BOOLEAN, "TRUE")
        );
      }

      // A new node is built only when a side changed. Otherwise the original node falls through
      // and is returned unchanged.
      if (reescaped1 != be.getLeft() || reescaped2 != be.getRight()) {
        return new BinaryExpression(
            reescaped1,
            be.getOperator(),
            reescaped2
        );
      }
    } else if (node instanceof NotExpression) {
      NotExpression ne = (NotExpression) node;
      // The NOT operand is rewritten first. A non-boolean
      // operand becomes NOT (operand IS TRUE).
      Operand reescaped = rewrite(ne.getOperand());

      if (reescaped.getValueType() == ValueType.BOOLEAN) {
        // no need to wrap
        return reescaped == ne.getOperand() ? node : new NotExpression(reescaped);
      }

      return new NotExpression(
          new ComparisonExpression(
              reescaped,
              ComparisonOperator.IS,
              new ConstantNode(ValueType.BOOLEAN, "TRUE")
          )
      );
    } else {
      // Other boolean node kinds use the base rewriter.
      return super.rewrite(node);
    }
    return node;
  }
}
