/*
 * Strips a zero OFFSET from a query expression during rewriting. A number literal equal to 0 is
 * dropped directly. A function call is compiled and evaluated, and is dropped when it resolves to
 * a non-volatile function named EXPR that yields an Integer 0. A dropped operand is returned as
 * null; anything else passes through. Outside the OFFSET clause the rewrite does nothing beyond
 * the normal visit of the superclass.
 */
package SyviTra;

public class OffsetFilter  extends ExpressionRewriter{
      /**
       * This codec compiles function calls so that they can be resolved and evaluated against the
       * lazily built evaluator.
       */
      private final ExpressionCodec codec = ExpressionCodecs.DEFAULT;
      private EvalContext evaluator;
      private final ConnectionView context;

      @Override
      protected Operand rewrite(Operand operand) throws Exception {
              // Outside OFFSET mode, and for non-literal operands, the normal visit applies and
              // its result goes through visitExpression.
              return !this.isOffsetMode() || operand.getLiteral() == null?visitExpression(super.rewrite(operand)):(this.isZeroOffset(operand.getLiteral())?null:operand);
      }

      /**
       * Only FunctionCall nodes in OFFSET mode are inspected; every other expression is returned
       * as it is.
       */
      protected Operand visitExpression(Operand expression) throws Exception {
              if(this.isOffsetMode() && expression instanceof FunctionCall) {
                      CompiledExpression compiled = this.codec.compile(expression);
                      ScalarFunction function = null;

                      try {
                              function = compiled.resolveFunction(this.getEvaluator());
                      } catch (Exception e) {
                              // an unresolvable function leaves the expression unchanged
                      }

                      // A volatile function may give a different value each time it runs, so only
                      // stable EXPR calls are folded. For example, an EXPR call that evaluates to
                      // 0 is removed, while any other function name keeps the offset.
                      if(function == null || function.isVolatile() || !StringUtils.equalsIgnoreCase(function.getName(), "EXPR")) {
                              return expression;
                      }

                      Object value = compiled.evaluate(this.getEvaluator(), null);
                      // Only an Integer result counts as zero here, so a Long or Double 0 from the
                      // evaluation leaves the expression in place.
                      if(value instanceof Integer && ((Integer)value).intValue() == 0) {
                              return null;
                      }
              }

              return expression;
      }

      private boolean isOffsetMode() {
              return this.clause == QueryClause.OFFSET;
      }

      /**
       * getLongValue is given 0L as its fallback, so a number literal is read as a long before the
       * comparison. For example, OFFSET 0 returns true and OFFSET 5 returns false.
       */
      private boolean isZeroOffset(ConstantNode literal) throws Exception {
              return this.isNumberLiteral(literal) && literal.getLongValue(0L) == 0L;
      }

      private boolean isNumberLiteral(ConstantNode literal) {
              return literal.getValueType() == ValueType.NUMBER;
      }

      /**
       * The evaluator is built on first use from the connection view and the rewriter's scope, and
       * it is then reused for every later expression in this rewriter.
       */
      private EvalContext getEvaluator() {
              if(this.evaluator == null) {
                      this.evaluator = new DefaultEvaluationContext(this.context, this.scope, null);
              }

              return this.evaluator;
      }

      public OffsetFilter(ConnectionView context) {
              this.context = context;
      }
}
