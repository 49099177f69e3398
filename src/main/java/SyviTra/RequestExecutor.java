package SyviTra;

/**
 * A request sent to a URL with the connection's configuration and settings; each kind of request
 * says which result object it fills.
 */
public abstract class RequestExecutor {
	protected final String url;
	protected final ConnectionConfig config;
	protected final ConnectionView settings;

	protected RequestExecutor(String url, ConnectionConfig config, ConnectionView settings) throws ConnectionIOException {
		this.url = url;
		this.config = config;
		this.settings = settings;
	}

	public abstract OperationResult createResult();
}
