package SyviTra;

/**
 * A connection as the statement layer sees it.
 */
public interface ConnectionView {
	/**
	 * The listener that receives the connection's log messages, or null.
	 */
	ConnectionListener getListener();

	/**
	 * The logger of the connection's trace, or null.
	 */
	default ActionLogger getLogger() {
		return null;
	}

	/**
	 * The value of a connection property, or null when it is not set.
	 */
	String getProperty(String name);

	/**
	 * What the socket transports report their events to: the connection's listener.
	 */
	default ConnectionListener getTransportSettings() {
		return getListener();
	}

	/**
	 * The metadata of the connection's tables, columns and function columns, each null when the
	 * connection does not know it; a metadata cache asks for these.
	 */
	default TableInfo[] getTables(String catalog, String schema, String table) throws Exception {
		return null;
	}

	default TableInfo[] getColumns(String catalog, String schema, String table) throws Exception {
		return null;
	}

	default TableInfo[] getFunctionColumns(String catalog, String schema, String function) throws Exception {
		return null;
	}

	/**
	 * The default catalog and schema: the connection properties of these names.
	 */
	default String getCatalog() {
		return getProperty("Catalog");
	}

	default String getSchema() {
		return getProperty("Schema");
	}
}
