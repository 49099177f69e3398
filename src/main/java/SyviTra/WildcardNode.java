/*
 * Identifier node standing for the '*' select item, optionally tied to a column expression.
 */
package SyviTra;

public final class WildcardNode extends IdentifierNode
  implements SelectItem
{
  public WildcardNode()
  {
    super("*");
  }

  public WildcardNode(TableReference column) {
    super(column, "*");
  }

  @Override
  public boolean matches(String param)
  {
    // Only the exact string '*' matches; null and empty input give false.
    if (!StringUtils.isEmpty(param)) {
      return param.equals("*");
    }
    return false;
  }

  @Override
  public boolean isRepeatable()
  {
    return false;
  }

  @Override
  public ConstantNode getRole()
  {
    return ConstantNode.wildcard();
  }

  @Override
  public Object clone()
  {
    WildcardNode node = new WildcardNode(expression);
    node.copyFrom(this);
    return node;
  }
}
