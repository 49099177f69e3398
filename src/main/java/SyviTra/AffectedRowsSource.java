package SyviTra;

import java.util.List;

/**
 * Tells how many rows a statement affected: from the result the last bulk operation left, or from
 * the "@affectedrows" setting of the first of the given configurations (-1 when unknown).
 */
public interface AffectedRowsSource
{
  int readAffectedRows(ConnectionView connectionProperties, QueryRequest query) throws Exception;

  int readAffectedRows(ConnectionView connectionProperties, QueryRequest query, List<ConnectionConfig> conProperties) throws Exception;
}
