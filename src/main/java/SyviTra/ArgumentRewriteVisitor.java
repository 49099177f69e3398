/*
 * Rewrites select statements after walking them. Compound statements are split into their left and
 * right parts and handled recursively. A lone SELECT * over a FROM source gets a constant 1 select
 * item, with select-all switched off. Statements without FROM are walked but otherwise left as
 * they are.
 */
package SyviTra;

import java.util.List;

final class ArgumentRewriteVisitor extends SqlTreeVisitor 
{
  /**
   * One shared instance is added to every rewritten statement, so a change made to it through one
   * tree shows up in all of them.
   */
  private static final ConstantNode NUMBER_ONE_EXPR = new ConstantNode(new ConstantNode(ValueType.NUMBER, "1"));
  
  public ArgumentRewriteVisitor(SqlTreeVisitor visitor, List<Exception> errors) 
  {
    super(visitor, errors);
  }
  
  public @Override void visitNode(Command node, ExprContext context, ExecutionContext state) throws Exception 
  {
    if (node instanceof CompositeStatement)
    {
      visitNode(((CompositeStatement)node).getLeft(), context, state);
      visitNode(((CompositeStatement)node).getRight(), context, state);
    }
    else
    {
      TreeWalker walker = new TreeWalker(this, errors, context, state);
      walker.walk(node);
      
      SelectStatement select = (SelectStatement)node;
      if (select.getFrom() == null) 
      {
        return;
      }
      
      if (select.isSelectAll() && select.getSelectItems().size() == 1 
          && select.getSelectItems().get(0) instanceof StarNode)
      {
        select.setSelectAll(false);
        select.addSelectItem(NUMBER_ONE_EXPR);
      }
    }    
  }
}
