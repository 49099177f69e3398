/*
 * Sums affected-row counts from the last bulk operation's result table, or takes a pre-supplied
 * count from a connection-property list. The first overload needs a BulkConnection with a
 * BulkRowsManager. That manager opens a context and cursor on the "LastResultInfo" table, and both
 * are closed in the finally block.
 */
package SyviTra;

import java.sql.Types;
import java.util.List;

public class AffectedRowsReader
  implements AffectedRowsSource
{
  /**
   * Constructor.
   */
  public AffectedRowsReader()
  {
  }

  /**
   * Sums the affected rows reported in the last bulk operation result.
   */
  @Override
  public int readAffectedRows(ConnectionView connectionProperties, QueryRequest query)
    throws Exception
  {
    TableReference resultInfo = TableReference.create(null, null, "LastResultInfo");
    BulkRowsManager manager = null;
    SessionContext newContext = null;
    ResultCursor cursor = null;
    int result = 0;
    try
    {
      // Any other ConnectionView leaves manager null, so it fails the same way as a missing
      // manager.
      if (connectionProperties instanceof BulkConnection)
      {
        manager = ((BulkConnection) connectionProperties).getBulkRowsManager();
      }
      if (manager == null)
      {
        throw ErrorFactory.create(LogCategory.BULK, "Unable to resolve the BulkRowsManager.");
      }

      newContext = manager.createContext(resultInfo);
      cursor = manager.getFetcher(resultInfo).execute(newContext, null, 0);
      TableList info = new TableList(cursor.getColumns());

      // A missing column gives a negative index, and that index is never read.
      int succeededIndex = info.indexOf("Success", null);
      int affectedRowsIndex = info.indexOf("AffectedRows", null);

      while (cursor.next())
      {
        // The non-Integer placeholder means that a missing or non-integer AffectedRows value falls
        // back to Success. For example, the rows (3, –) and (null, true) add up to 4.
        Object affectedRows = new Object();

        if (affectedRowsIndex >= 0)
        {
          affectedRows = cursor.getValue(affectedRowsIndex, Types.INTEGER);
        }
        if (affectedRows instanceof Integer)
        {
          result += ((Integer) affectedRows).intValue();
        }
        else if (succeededIndex >= 0)
        {
          Object succeeded = cursor.getValue(succeededIndex, Types.BOOLEAN);
          if ((succeeded instanceof Boolean) && ((Boolean) succeeded).booleanValue())
          {
            result++;
          }
        }
      }
    }
    finally
    {
      // The cursor is released before the context it ran in is closed. The result is returned only
      // if the whole loop finished.
      if (cursor != null)
      {
        // Close the cursor
        cursor.release();
      }
      if (newContext != null)
      {
        newContext.close();
      }
    }
    return result;
  }

  @Override
  public int readAffectedRows(ConnectionView connectionProperties,
    QueryRequest query,
    List<ConnectionConfig> conProperties)
    throws Exception
  {
    // Check the first parameter of the con. properties

    String val = conProperties.get(0).getProperty("@affectedrows");
    // The list must be non-empty, because get(0) runs first. The entry is removed only when it
    // holds a value, so the next call reads the next entry.
    if (!StringUtils.isNullOrEmpty(val))
    {
      // -1 is passed as the default, which matches the "unknown" result below.
      int affectedRows = StringUtils.parseInt(val, -1);
      conProperties.remove(0);
      return affectedRows;
    }

    // Affected rows are unknown
    return -1;
  }
}
