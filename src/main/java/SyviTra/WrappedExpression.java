/*
 * An expression that delegates to one inner expression, installed through replaceOperand, and
 * exposes it as its single operand. Evaluation runs the inner expression and passes the result to
 * the subclass's transformRow or transformBatch. Until an inner expression is set, getOperands
 * returns null and createColumnInfo uses the default info.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.List;

public abstract class WrappedExpression extends ExpressionBase {
   private ExpressionBase m_expression ;
   private List<ExpressionBase> m_operands;

   protected WrappedExpression(String nsName, ExpressionBase parent)
   {
      super(nsName, parent);
   }

    protected ExpressionBase getOutputType()
    {
        return m_expression;
    }

   @Override
   public void replaceOperand(ExpressionBase expr1 ,ExpressionBase expr2) throws Exception
   {
        // The first argument is not used, and the wrapped expression is always replaced. Dropping
        // the cached list makes the next getOperands rebuild it around the new expression.
        m_expression = expr2;
        m_operands = null;
   }

   @Override
   public List<ExpressionBase> getOperands()
   {
      // The list is built once and reused until replaceOperand runs again.
      if (m_operands != null)
        return m_operands;
      else if (m_expression == null)
            return null;
      m_operands = new ArrayList<ExpressionBase>();
      m_operands.add(m_expression);
      return m_operands;
   }

   @Override
   public boolean isConstant()
   {
       return m_expression.isConstant();
   }
   
   @Override
   public String getRepresentation()
   {      
      String repr = m_expression.getRepresentation();
      return repr;
   }

    /**
     * Passes the visitor to the wrapped expression.
     */
    @Override
    public void accept(ExprVisitor visitor) throws Exception
    {
       m_expression.accept(visitor); 
    }

    @Override
    protected ExprValue doEvaluate(EvalInput rowBatch) throws Exception
    {
        ExprValue v = null;
        // The inner value is computed first, then reshaped by the subclass hook; evaluateBatch
        // follows the same order with transformBatch.
        v = m_expression.evaluate(rowBatch);
        return transformRow(v);
    }

    @Override
    public ExprValue evaluateBatch(EvalInput batch) throws Exception
    {
        ExprValue v = null;
        v = m_expression.evaluateBatch(batch);
        return transformBatch(v);
    }

    protected abstract ExprValue transformRow(ExprValue value); 
    protected abstract ExprValue transformBatch(ExprValue value); 
  
    @Override
    protected ColumnInfo createColumnInfo(int position, int nestedJoinInputCount)
    {
        if (m_expression == null)
            return defaultColumnInfo(position);
        return m_expression.getColumnInfo(position, nestedJoinInputCount);
    }

}
