/*
 * A window operator built with kind 3 and the label TumblingWindow; its result metadata comes
 * unchanged from the base class.
 */
package SyviTra;

class TumblingWindowOperator extends WindowOperator {
  
  public TumblingWindowOperator(Sql statement, QueryItem parentContext) 
  throws Exception {
    super(statement, parentContext, 3, "TumblingWindow");
  }
  
  @Override
  protected ColumnInfo createResult(ItemSettings ctx) throws Exception {
      return super.createResult(ctx);
  }

  
}
