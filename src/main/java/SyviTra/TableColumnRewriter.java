/*
 * Rewrites predicates of the form column IS NULL to the constant false when schema metadata shows
 * the column is declared not null and is not computed. Other comparisons are returned unchanged
 * and non-comparison nodes go to the base visitor. The column is looked up in its own table first
 * and then in the current QueryScope table when that is a different table.
 */
package SyviTra;

public class TableColumnRewriter extends ExpressionRewriter {
  
  private ExprContext schema;

  public TableColumnRewriter(ExprContext schema) {
    this.schema = schema;
  }
  
  @Override
  protected Operand rewrite( Operand pred ) 
  throws Exception {
    if (pred instanceof ComparisonExpression) {
      ComparisonExpression c = (ComparisonExpression)pred;
      // All three conditions must hold; the value type of the right side is read for every IS
      // comparison before the column check.
      if (c.getOperator() == ComparisonOperator.IS 
          && c.getRight().getValueType() == ValueType.NULL 
          && c.getLeft() instanceof ColumnNode) 
      {
        ColumnNode col = (ColumnNode)c.getLeft();
        // For example t.id IS NULL, where id is declared not null and is not computed, becomes
        // CONSTANT_FALSE; if id were nullable the predicate would be kept.
        if (isRewritableColumn(col)) {
          return ComparisonExpression.CONSTANT_FALSE;
        } else {
          return pred;
        }
      } else {
        return pred;
      }
    } else {
      return super.rewrite(pred);
    }
  }

  private boolean isRewritableColumn(ColumnNode col) {
    String name = col.getName();
    TableReference ci = QueryScope.tableOf(col.getTable());
    if(isSafeColumn(ci, name)){
      return true;
    }
    // Without an active table in scope there is nowhere else to look, so the predicate is kept.
    TableReference activeContext = QueryScope.currentTable();
    if (activeContext == null) {
      return false;
    }
    if (ci != null && 
        TextUtil.equal(activeContext.getCatalog(), ci.getCatalog()) && 
        TextUtil.equal(activeContext.getSchema(), ci.getSchema()) && 
        TextUtil.equal(activeContext.getName(), ci.getName())
       ) 
    {
      // context is same, and we didn't find the column yet
      return false;
    } else {
      // otherwise check the active context for the same column name
      if(isSafeColumn(activeContext, name)){
        return true;
      }
    }
    return false;
  }

  /**
   * Only real tables are checked; a failed metadata lookup is ignored and treated as not found,
   * which keeps the predicate.
   */
  private boolean isSafeColumn(TableReference ci, String name) {
    if (ci != null && ci.isTable()) {
      TableInfo[] catalog = null;
      try {
        catalog = this.schema.getColumns(ci.getCatalog(), ci.getSchema(), ci.getName());
      } catch (Exception e) {} // ignore
      if (catalog != null && catalog.length > 0) {
        for (int i=0; i<catalog.length; i++) {
          if (TextUtil.equal(name, catalog[i].getColumnName())) {
            // the first column with the same name decides
            if(!catalog[i].isNullable()  && !catalog[i].isComputed()) {
              return true;
            }else{
              return false;
            }
          }
        }
        // column not found
        return false;
      }
    }
    return false;
  }
}
