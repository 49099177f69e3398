package SyviTra;

/**
 * The statement handle that a connection allocates and the ODBC calls receive; every statement
 * call is written in OdbcStatement.
 */
public class StmtHandle extends OdbcStatement
{
	public StmtHandle(DatabricksConnection connection)
	{
		super(connection);
	}
}
