package SyviTra;

/**
 * Makes the command that runs a parsed statement: the statement is written as SQL in the
 * connection's dialect and handed to the connection's fetcher factory.
 */
public class ParseTreeBuilder {
	public Cursor build(ProviderSession session, Sql statement) throws Exception {
		String sql = SqlDialect.create(session.getDialect()).formatCommand(statement.getNode());
		return session.getFetcherFactory().createCursor(session, 1, sql);
	}
}
