/*
 * A binary operation rule for rewriting one query's column aggregates. matches accepts operand
 * pairs whose left side is a column, and combine turns that column into a relation named after the
 * query. combine casts the left operand to ColumnNode, so it relies on matches having accepted the
 * pair first. A query whose source has joins or subqueries is left unchanged.
 */
package SyviTra;

/**
 * Column aggregates are transformed into Inline Views
 */
final class AggregateRewriteRule implements BinaryExprOperation 
{
  private final TableReference query;
  /**
   * This is created on first use in combine and reused for every later call on this rule. It is
   * bound to the query given to the constructor.
   */
  private SubqueryResolver subqueryResolver;
  
  /**
   * Creates a rule to handle column aggregates.
   * 
   * @param query the query expression, a derived table
   */
  public AggregateRewriteRule(TableReference query) 
  {
    this.query = query;
  }
  
  /**
   * Determines whether the rule should be used for inline views creation.
   * 
   * @param left the left column operand
   * @param right the right operand
   * @return true if the rule should be used for inline view creation
   */
  @Override
  public boolean matches(Operand left, Operand right) 
  {
    // A wildcard paired with a COUNT call, matched ignoring case, is refused before the ColumnNode
    // test can accept it. Any left operand that is not a column is refused as well.
    if (left instanceof WildcardNode 
        && right instanceof FunctionCall 
        && StringUtils.equalsIgnoreCase("COUNT", ((FunctionCall)right).getName())) 
    {
      return false; // do nothing, it's exotic
    }
    
    return left instanceof ColumnNode;
  }
  
  /**
   * Performs column aggregate transformation into an inline view.
   *  
   * @param left the left operand
   * @param right the right operand
   * @return the transformed relation
   */
  @Override
  public Operand combine(Operand left, Operand right) 
  {
    if (query.getQuery().getFrom().getJoins().size() > 0 
                || query.getQuery().getFrom().hasSubqueries())
    {
      return left; // leave columns as they are
    }    
    
    ColumnNode node = (ColumnNode) left;
    
    String alias = query.getAlias();
    
    // With a right operand, the column itself becomes the relation. Only a null right operand
    // triggers the search of the source tables.
    if (right != null)
    {
      return new RelationBuilder()
        .relation(node)
        .schema(TableReference.create(null, null, alias))
        .build();
    }
    else
    {
      for (TableReference expr: query.getQuery().getFrom().getTables())
      {
        // The first source table whose name equals the column name, ignoring case, wins. A
        // table-valued function goes through OperandTreeRewriter with the cached resolver, and any
        // other table becomes the relation itself. With no match, the column is used as in the
        // non-null case.
        if (StringUtils.equalsIgnoreCase(node.getName(), expr.isTableFunction() ? expr.getTableFunction().getName() : expr.getName()))
        {
          if (expr.isTableFunction())
          {
            if (subqueryResolver == null)
            {
              subqueryResolver = new SubqueryResolver(query);
            }
            return OperandTreeRewriter.rewrite(node, right, subqueryResolver);
          }
          else
          {
            return new RelationBuilder()
              .relation(new TableRelation(expr.getName(), expr.getAlias(), expr, false, null))
              .schema(TableReference.create(null, null, alias))
              .build();
          }
        }
      }

      return new RelationBuilder()
        .relation(node)
        .schema(TableReference.create(null, null, alias))
        .build();
    }
  }
}
