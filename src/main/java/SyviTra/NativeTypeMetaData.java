/*
 * Answers JDBC-style result-set metadata queries over an array of TableInfo column descriptions,
 * using 1-based column indexes. The constructor reads session settings once: label-as-name,
 * negative scale support, read-only mode and the column type mapper. It also precomputes each
 * column's reported type through the session's data type settings, while type names are resolved
 * lazily and cached per column. Every per-column method indexes columns[column-1], so an index
 * outside 1..getColumnCount throws ArrayIndexOutOfBoundsException. A null column array gives a
 * count of 0.
 */
package SyviTra;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class NativeTypeMetaData {

  protected NativeTypeMetaData(
      AbstractConnection conn, TableInfo[] columns, Command result) throws SQLException {
    this.connection = conn;
    this.columns = columns;
    // computeColumnTypes reads connection.session, so the connection must already be assigned at
    // this point.
    columnTypes = computeColumnTypes(columns);
    resultSource = result;
    useColumnLabel = this.connection.getSession().getBoolean("UseColumnLabelAsColumnName", false);
    supportsNegativeScale = this.connection.getSession().getBoolean(
        QuoteKey.SupportsNegativePrecisionScale, false);
    typeInfo = this.connection.getSession().getColumnTypeMapper();
    readOnlyFlag = this.connection.getSession().isReadOnly();
    // The cache exists only when there are columns; every entry starts null and is filled on the
    // first getColumnTypeName for that column.
    if (null != this.columns) {
      typeNameCache = new String[columns.length];
    }
  }

  public int getColumnCount() throws SQLException {
    return columns != null ? columns.length : 0;
  }

  public boolean isAutoIncrement(int column) throws SQLException {
    // A computed column is reported as auto-increment.
    return columns[column-1].isComputed();
  }

  public boolean isReadOnly(int column) throws SQLException {
    // Every column gives the same answer, the session's read-only state captured at construction.
    return readOnlyFlag;
  }

  public boolean isCaseSensitive(int column) throws SQLException {
    return false;
  }

  public boolean isCurrency(int column) throws SQLException {
    return false;
  }

  public int isNullable(int column) throws SQLException {
    // Only two answers are possible here, nullable or no-nulls; nullable-unknown is never
    // returned.
    return columns[column-1].isNullable() ? ResultSetMetaData.columnNullable
        : ResultSetMetaData.columnNoNulls;
  }

  public boolean isSigned(int column) throws SQLException {
    String val;
    TableInfo col = columns[column-1];
    // An explicit IsUnsigned attribute wins: "false" in any case means signed, and any other value
    // means unsigned. Without the attribute, only the types listed below are signed, so TINYINT,
    // REAL and all others report unsigned.
    if (null != (val = col.getAttribute("IsUnsigned"))) {
      return StringUtils.equalsIgnoreCase("false", val);
    }

    switch(col.getDataType()) {
      case Types.BIGINT:
      case Types.NUMERIC:
      case Types.DECIMAL:
      case Types.INTEGER:
      case Types.SMALLINT:
      case Types.FLOAT:
      case Types.DOUBLE:
        return true;
      default:
        return false;
    }
  }

  public int getColumnType(int column) throws SQLException {
    // Returns the mapped type from computeColumnTypes, which can differ from the raw data type
    // that getSqlType returns.
    return columnTypes[column-1];
  }

  public String getColumnLabel(int column) throws SQLException {
    String name = columns[column-1].getColumnLabel();
    // A blank label falls back to the column name.
    if (!StringUtils.isBlank(name)) {
      return name;
    }

    return columns[column-1].getColumnName();
  }

  public String getColumnName(int column) throws SQLException {
    // With UseColumnLabelAsColumnName on, the name is the label, or the column name when the label
    // is blank.
    if (useColumnLabel) {
      return getColumnLabel(column);
    }

    return columns[column-1].getColumnName();
  }

  public String getTableName(int column) throws SQLException {
    return columns[column-1].getTableName();
  }

  public int getPrecision(int column) throws SQLException {
    int sqlType = getSqlType(column);
    int meta = columns[column-1].getNumericPrecision();
    // A negative numeric precision always gives 0. Otherwise, the numeric types report column size
    // instead of precision; for example, DECIMAL with size 18 and precision 10 returns 18. INTEGER
    // prefers the session's integerprecision when it is not -1, and every other type returns the
    // precision itself.
    if (meta > -1)
      switch(sqlType) {
        case Types.TINYINT:
        case Types.BIGINT:
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.SMALLINT:
        case Types.FLOAT:
        case Types.DOUBLE:
          return columns[column-1].getColumnSize();
        case Types.INTEGER:
          // This session setting is read on every call, not cached at construction.
          int value = connection.getSession().getInt("integerprecision", -1);
          if(-1 != value) {
            return value;
          }
          return columns[column-1].getColumnSize();
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY:
        case Types.VARCHAR:
        case Types.BOOLEAN:
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
        case Types.OTHER:
        case Types.JAVA_OBJECT:
        case Types.BLOB:
        case 66647:
        default:
          return meta;
      }

    return 0;
  }

  public int getScale(int column) throws SQLException {
    int meta = columns[column-1].getNumericScale();
    // With negative scale support the raw scale passes through; otherwise a negative scale such as
    // -2 is reported as 0.
    if (supportsNegativeScale) {
      return meta;
    }

    return meta > -1 ? meta : 0;
  }

  public String getSchemaName(int column) throws SQLException {
    // In label mode every column reports an empty schema name.
    if (useColumnLabel) {
      return "";
    }

    return columns[column-1].getSchemaName();
  }

  public String getCatalogName(int column) throws SQLException {
    return columns[column-1].getCatalogName();
  }

  public String getColumnClassName(int column) throws SQLException {
    // The class name follows the raw data type, not the mapped type that getColumnType returns.
    return SqlTypeClasses.getClassName(getSqlType(column));
  }

  public int getSqlType(int column) throws SQLException {
    return columns[column-1].getDataType();
  }

  public String getColumnTypeName(int column) throws SQLException {
    // The first call resolves the name through TypeNameResolver and stores it. A ConfigException
    // becomes an SQLException and nothing is cached, so the next call tries again.
    if (null == typeNameCache[column - 1]) {
      TableInfo col = columns[column - 1];
      String name;
      try {
        name = TypeNameResolver.resolve(col, typeInfo);
      }
      catch (ConfigException e) {
        throw SqlExceptions.wrap(e);
      }

      typeNameCache[column - 1] = name;
    }

    return typeNameCache[column - 1];
  }

  public boolean isDefinitelyWritable(int column) throws SQLException {
    // Uses the column's own read-only flag, independent of the session-wide flag that isReadOnly
    // reports.
    return !columns[column-1].isReadOnly();
  }

  public boolean isWritable(int column) throws SQLException {
    // This returns whatever isDefinitelyWritable gives for the column.
    return isDefinitelyWritable(column);
  }

  public boolean isSearchable(int column) throws SQLException {
    return false;
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    // Succeeds only when this object's class is assignable to the requested type; otherwise an
    // SQLException names the type.
    if (iface.isAssignableFrom(getClass())) {
      return iface.cast(this);
    }
    throw new SQLException("Cannot unwrap to " + iface.getName());
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
  }

  String getColumnProperty(int column, String name) {
    return columns[column - 1].getAttribute(name);
  }

  /**
   * Sends each column's data type, size, precision, scale and a key flag to
   * DataTypeInfo.getTypeInfo and keeps the dataType it returns. The key flag is true for key
   * columns or columns with a non-blank References attribute. Any failure is wrapped as
   * SQLException and aborts construction.
   */
  private int[] computeColumnTypes(TableInfo[] columns) throws SQLException {
    if (null == columns) return null;

    int colCount = columns.length;
    int[] index = new int[colCount];
    TableInfo col;
    DataTypeInfo catalog = connection.session.getDataTypeSettings();

    for (int i = 0; i < colCount; i++) {
      col = columns[i];
      try {
        index[i] = catalog.getTypeInfo(col.getDataType(), col.getColumnSize(), col.getNumericPrecision(),
            col.getNumericScale(), col.isKey() || !StringUtils.isBlank(col.getAttribute("References"))).dataType;
      } catch (Exception e) {
        throw SqlExceptions.wrap(e);
      }
    }

    return index;
  }

  private ColumnTypeMapper typeInfo;
  private boolean readOnlyFlag;
  private boolean useColumnLabel;
  /**
   * Parallel to columns: entry i holds the mapped type for column i+1.
   */
  private int[] columnTypes;
  private boolean supportsNegativeScale;
  private String[] typeNameCache;
  private TableInfo[] columns;
  private AbstractConnection connection;
  private Command resultSource;

  /**
   * These three values match JDBC's columnNoNulls, columnNullable and columnNullableUnknown (0, 1,
   * 2).
   */
  public final static int NO_NULLS = 0;
  public final static int NULLABLE = 1;
  public final static int NULLABLE_UNKNOWN = 2;
  public final static int LEGACY_FLAG = 5;
}
