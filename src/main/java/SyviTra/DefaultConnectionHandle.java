package SyviTra;

import java.util.Hashtable;

/**
 * Opens a Databricks session for each connection the factory asks for.
 */
class DefaultConnectionHandle extends ConnectionHandle {
	private final boolean pooled;
	private final FactoryBase factory;

	public DefaultConnectionHandle(boolean pooled, FactoryBase factory) {
		this.pooled = pooled;
		this.factory = factory;
	}

	@Override
	public Object open(String provider, String connStr, Hashtable loggerProps, Hashtable nativeProps) throws Exception {
		DatabricksSession session = new DatabricksSession(connStr, loggerProps == null ? null : (OdbcCore.CustomLogWriter) loggerProps.get("CustomizedLog"));
		session.open();
		return session;
	}
}
