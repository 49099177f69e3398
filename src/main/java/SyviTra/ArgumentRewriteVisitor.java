/*
 * Rewrites select statements after walking them; nested queries and UNION parts are reached through
 * the CopyVisitor. A lone SELECT * over a FROM source gets a constant 1 as its one select item.
 * Statements without FROM are walked but otherwise left as they are.
 */
package SyviTra;

import java.util.List;

final class ArgumentRewriteVisitor extends ChainedErrorHandler 
{
  /**
   * One shared instance is added to every rewritten statement, so a change made to it through one
   * tree shows up in all of them.
   */
  private static final ConstantNode NUMBER_ONE_EXPR = new ConstantNode(ValueType.NUMBER, "1");
  
  public ArgumentRewriteVisitor(ChainedErrorHandler visitor, List<Exception> errors) 
  {
    super(visitor, errors);
  }
  
  public @Override void execute(Command node, ExprContext context, ExecutionContext state) throws Exception 
  {
    if (node instanceof QueryNode)
    {
      new CopyVisitor(this, errors, context, state).visit(node);
      
      QueryNode select = (QueryNode)node;
      if (select.getFrom() == null) 
      {
        return;
      }
      
      if (select.getColumns().size() == 1 && "*".equals(select.getColumns().get(0).getName())
          && select.getColumns().get(0).getQualifier() == null)
      {
        select.getColumns().set(0, new Expression(NUMBER_ONE_EXPR, null));
      }
    }    
  }
}
