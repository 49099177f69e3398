/*
 * Writes a result set into a SQL Server table by calling the driver's bulk-copy classes through
 * reflection. init must run first: it stores the connection, timeout and batch size and loads both
 * driver classes. loadRow sets the destination table name and setColumns sets the column list.
 * loadResultSet then builds a bulk-copy object on the native connection, applies the options and
 * same-name column mappings, streams the rows and closes the object.
 */
package SyviTra;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.ResultSet;

class BulkCopyWriter implements ResultLoader {
  private Class bulkCopyClass;
  private Class bulkCopyOptionsClass;
  private String destinationTable;
  private JdbcConnection connection;
  private TableInfo[] columnMappings;
  private int bulkCopyTimeout;
  private int batchSize;

  public void init(JdbcConnection conn, int bulkCopyTimeout, int batchSize) throws Exception {
    this.connection = conn;
    this.bulkCopyTimeout = bulkCopyTimeout;
    this.batchSize = batchSize;

    ClassLoader loader = null;
    // prefer the class loader of the wrapped driver connection
    if (this.connection == null || this.connection.nativeConnection == null) {
      loader = this.getClass().getClassLoader();
    } else {
      loader = this.connection.nativeConnection.getClass().getClassLoader();
    }

    // getClassLoader returns null for classes from the bootstrap loader, and that case fails here
    // instead of at the first write.
    if (loader != null) {
      bulkCopyClass = loader.loadClass("com.microsoft.sqlserver.jdbc.SQLServerBulkCopy");
      bulkCopyOptionsClass = loader.loadClass("com.microsoft.sqlserver.jdbc.SQLServerBulkCopyOptions");
    } else {
      throw new AuthException("SQLServerDataAccess", "Unable to load SQLServerBulkCopy class.");
    }
  }

  @Override
  public void loadRow(TableReference row) throws Exception {
    // Without a connection the previous destination is kept, which is null until a name has been
    // set, so getName can return null.
    if (this.connection != null)
      this.destinationTable = this.connection.getTableName(row);
  }

  @Override
  public void setColumns(TableInfo[] columns) {
    this.columnMappings = columns;
  }

  @Override
  public TableInfo[] getColumns() {
    return columnMappings;
  }

  @Override
  public String getName() throws Exception { //tableName
    return destinationTable;
  }

  @Override
  public void loadResultSet(ResultSet resultSet) throws Exception {
    Object/*SQLServerBulkCopy*/ bulkCopy = null;
    Object/*SQLServerBulkCopyOptions*/ options = null;

    // If init was never called or failed, both classes are still null and the method returns
    // without writing anything.
    if (bulkCopyClass != null && bulkCopyOptionsClass != null) {
      try {
        this.connection.log(5, "Starting WriteToServer", new Object[0]);

        bulkCopy = bulkCopyClass.getConstructor(Connection.class).newInstance(this.connection.nativeConnection); //Connection

        options = bulkCopyOptionsClass.getConstructor().newInstance();
        bulkCopyOptionsClass.getMethod("setBulkCopyTimeout", new Class[]{int.class}).invoke(options, this.bulkCopyTimeout); //int
        bulkCopyOptionsClass.getMethod("setBatchSize", new Class[]{int.class}).invoke(options, this.batchSize); //int

        // set the destination table
        bulkCopyClass.getMethod("setDestinationTableName", new Class[]{String.class}).invoke(bulkCopy, this.destinationTable); //String.class
        // set the bulk copy options
        bulkCopyClass.getMethod("setBulkCopyOptions", new Class[]{options.getClass()}).invoke(bulkCopy, options);

        if (this.columnMappings != null && this.columnMappings.length > 0) {
          for (int i = 0; i < this.columnMappings.length; i++) {
            // Each column is mapped to the destination column of the same name, so source and
            // destination column names must match.
            bulkCopyClass.getMethod("addColumnMapping", new Class[]{String.class, String.class}).invoke(bulkCopy, this.columnMappings[i].getColumnName(), this.columnMappings[i].getColumnName());
          }
        }

        this.connection.log(5, "Invoke WriteToServer", new Object[0]);

        // writeToServer(ResultSet rs)
        bulkCopyClass.getMethod("writeToServer", new Class[]{ResultSet.class}).invoke(bulkCopy, resultSet);
      } catch (InvocationTargetException e) {
        // InvocationTargetException only wraps what the driver threw, so the cause is logged and
        // rethrown and callers see the driver's own exception; other reflection failures propagate
        // as they are.
        this.connection.log(1, "Invoke WriteToServer is failed. {0}", new Object[]{e.getTargetException().getMessage()});

        throw (Exception) e.getTargetException();
      } finally {
        // The bulk-copy object is closed whether or not the write succeeded, and any error from
        // close is swallowed so it cannot replace the original exception.
        if (bulkCopy != null) {
            try {
                bulkCopyClass.getMethod("close").invoke(bulkCopy);
            } catch (Exception e) {
                // ignore
            }
        }
      }
    }
  }

  /**
   * Nothing is held between calls, because each bulk-copy object is closed inside loadResultSet.
   */
  @Override
  public void close() {

  }
}
