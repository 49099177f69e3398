/*
 * Passes the row cursor and connection straight to BaseResultSet, adding nothing.
 */
package SyviTra;

public class ResultSetBase  extends BaseResultSet
{
	public ResultSetBase(ResultCursor rowSource, AbstractConnection connection) throws java.sql.SQLException {
		super(rowSource, connection);
	}
}
