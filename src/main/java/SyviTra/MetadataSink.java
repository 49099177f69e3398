/*
 * Receives metadata as a series of callbacks: ranges, flags and binary blocks by index; key, row,
 * property and alias pairs; index, column and table descriptions; and warnings, a message, a
 * result code and a count. This interface sets no order between the calls.
 */
package SyviTra;

public abstract interface MetadataSink
{
  public abstract void setRange(int index, long start, long end, int count);

  public abstract void setData(byte[] data, String name, String type, String value, boolean[] flags);

  public abstract void setFlags(int index, int count, boolean[] flags);

  public abstract void addKey(String name, String value);

  public abstract void addRow(int index, String name, String value);

  public abstract void addProperty(String name, String value);

  public abstract void addIndex(int index, String name, String column, long position, String type, String order, String filter);

  public abstract void addAlias(String name, String alias);

  /**
   * Columns are placed by catalog and table only; unlike addTable, this method takes no schema
   * argument.
   */
  public abstract void addColumn(String catalog, String table, String name, long size, String type, String typeName, String defaultValue, String description, String label, boolean nullable, boolean readOnly);

  public abstract void addWarning(String message);

  public abstract void setResultCode(int code);

  public abstract void setCount(int count);

  public abstract void setBlock(int index, long position, int length, byte[] data);

  public abstract void setMessage(int code, String message);

  public abstract void addTable(String catalog, String schema, String name, String type);
}
