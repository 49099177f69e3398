package SyviTra;

/**
 * Builds a command's cursor on a connection: the connection's fetcher factory creates the
 * cursor for the query text, which is prepared and run with the parameter values.
 */
class CommandBuilder {
	private final ProviderSession connection;

	public CommandBuilder(ProviderSession connection) {
		this.connection = connection;
	}

	public ResultCursor build(String text, Parameters parameters) throws Exception {
		Cursor cursor = connection.getFetcherFactory().createCursor(connection, 1, text);
		cursor.prepare();
		cursor.setParameters(parameters);
		return cursor.executeQuery(cursor.getCommand());
	}
}
