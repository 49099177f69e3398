/*
 * Takes query results either one row at a time or as a JDBC ResultSet, along with column metadata
 * that can be set.
 */
package SyviTra;

import java.sql.ResultSet;

public interface ResultLoader {

   public void loadRow(TableReference values) throws Exception;
   
   public void setColumns(TableInfo[] columns);
   
   public TableInfo[] getColumns();
   
   public String getName() throws Exception;
   
   public void loadResultSet(ResultSet rset) throws Exception;

   public void close();

}
