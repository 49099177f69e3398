/*
 * Configuration whose connection, statement and result lists are Vectors and whose nodes are
 * created fresh by the factory methods. It applies connect strings, rejects six option names
 * before the base class resolves options, and passes status and event callbacks to a
 * ConnectionListener when one was given.
 */
package SyviTra;

import java.util.Vector;

public class ExtendedConfig extends ConfigBase<ConnectionNode, StatementNode, ConfigResultNode> {
	/**
	 * connections List
	 */
	private Vector connections = new Vector();

	/**
	 * statements List
	 */
	private Vector statements = new Vector();

	/**
	 * results List
	 */
	private Vector results = new Vector();

	/**
	 * listener storing application ConnectionListener
	 */
	private ConnectionListener listener = null;

	/**
	 * Create config base
	 */
	public ExtendedConfig(Object url, Object listener) {
		super(url, listener, 1);

		// The listener is taken from the listener parameter.
		if (listener instanceof ConnectionListener) {
			this.listener = (ConnectionListener) listener;
		}
	}

	@Override
	protected ConnectionNode createConnection() {
		return new ConnectionNode();
	}

	@Override
	protected StatementNode createStatement() {
		return new StatementNode();
	}

	@Override
	protected ConfigResultNode createResult() {
		return new ConfigResultNode();
	}

	@Override
	protected Vector getConnections() {
		// Recreated empty if the field is ever null, so callers never get null.
		if (connections == null)
			connections = new Vector();
		return connections;
	}

	@Override
	protected Vector getStatements() {
		if (statements == null)
			statements = new Vector();
		return statements;
	}

	@Override
	protected Vector getResults() {
		if (results == null)
			results = new Vector();
		return results;
	}

	public boolean applyConnectString(String connStr) {
		GrowableBuffer server = new GrowableBuffer();
		GrowableBuffer ps = new GrowableBuffer();

		// Splits the string into server text, which becomes the URL, and a parameter part; an
		// empty parameter part connects without one.
		ConnectParser.parse(connStr, server, ps, true);

		setUrl(server.getText());
		try {
			if (ps.length() == 0)
				connect();
			else
				connectWith(ps.getText());
			return true;
		} catch (ArgumentException e) {
			return false;
		}
	}

	@Override
	protected String resolveOption(ConfigProperty cp) throws ArgumentException {
		/**
		 * Validate config options
		 */
		if (cp.has("EnableTransferAcceleration") || cp.has("UseTransferAcceleration") || cp.has("StorageClass")
				|| cp.has("ProductToken") || cp.has("UserToken") || cp.has("UseServerSideEncryption")) {
			// Rejected with code 202 naming the property; any other name goes to the base class.
			throw new ArgumentException(202, "Unknown config property name \"" + cp.getName() + "\".");
		}
		return super.resolveOption(cp);
	}

	@Override
	public void onStatus(int type, int state, boolean[] flags) {
		if (null != listener)
			listener.onStatus(type, state, flags);
	}

	@Override
	public void onEvent(int code, String subtype, String reason, long duration, String connectionId, String sessionId, String token) {
		if (null != listener)
			listener.onEvent(code, subtype, reason, duration, connectionId, sessionId, token);
	}
}
