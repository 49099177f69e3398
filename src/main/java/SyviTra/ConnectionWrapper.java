package SyviTra;

import java.lang.reflect.InvocationHandler;

/**
 * A connection in front of another one: it holds the wrapped connection, the settings it was
 * opened with and a proxy of the wrapped connection, which init builds over a handler. The
 * statement calls go through the proxy; the subclass answers the connection calls itself.
 */
public abstract class ConnectionWrapper implements DataConnection {
	protected DataConnection connection;

	protected ConnectionView context;

	protected InvocationHandler handler;

	protected DataConnection proxy;

	public abstract void init();

	@Override
	public SessionContext createStatement(SqlStatement sql) throws Exception {
		return proxy.createStatement(sql);
	}

	@Override
	public ResultCursor executeQuery(SessionContext statement) throws Exception {
		return proxy.executeQuery(statement);
	}
}
