/*
 * Adapts an expression to a metadata source that reports itself available, returns null for every
 * value and string, and describes a single column named and aliased after the expression.
 */
package SyviTra;

/**
 * MetadataSource that supplies the column information of an expression.
 */
class ColumnInfoProvider implements MetadataSource {

  private Expression metadata;

  public ColumnInfoProvider(Expression metadata) {
    this.metadata = metadata;
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

  @Override
  public Object getValue(ResultCursor currentRow, int p) throws Exception {
    return null;
  }

  @Override
  public String getString(ResultCursor resultCursor) throws Exception {
    return null;
  }

  @Override
  public TableInfo getColumnInfo() {
    // A new ColumnInfo is built on each call; only the name and alias, read from the expression at
    // call time, vary, and every other argument is a fixed literal.
    return new ColumnInfo(-1, "", "", "", "",metadata.getName(),metadata.getAlias(),
        12, 0,2000,0,0, false,false,false,true,true,false, false,null,null,null);
  }
}
