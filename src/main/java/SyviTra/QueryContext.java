package SyviTra;

import java.util.Hashtable;

/**
 * What a system table's rows are read in, and what a query run in memory is resolved in: the
 * query being run, on the connection whose settings answer the catalog calls.
 */
public class QueryContext extends DatabaseContext {
	private final ProviderSession settings;
	private final Command query;
	private final ConnectionView client;
	private final ValueConverter converter = new ValueConverter();

	public QueryContext(ProviderSession settings) {
		this(settings, null, null);
	}

	/**
	 * The query run on the session for the client's connection (null when there is none).
	 */
	public QueryContext(ProviderSession settings, Command query, ConnectionView client) {
		this.settings = settings;
		this.query = query;
		this.client = client;
	}

	public ProviderSession getSettings() {
		return settings;
	}

	@Override
	public ProviderSession getSession() {
		return settings;
	}

	/**
	 * The server's values and the client's are converted alike.
	 */
	@Override
	public ValueConverter getServerConverter() {
		return converter;
	}

	@Override
	public ValueConverter getClientConverter() {
		return converter;
	}

	/**
	 * The session's catalog store when it keeps one, else null.
	 */
	@Override
	public MetaDataCache getMetadataStore() {
		return settings instanceof MetaDataCache ? (MetaDataCache) settings : null;
	}

	@Override
	public ConnectionView getClientConnection() {
		return client;
	}

	/**
	 * The metadata the expression was bound with.
	 */
	@Override
	public TableInfo resolveColumn(ColumnExpression column) throws Exception {
		return column.getColumnMeta(-1, 0);
	}

	/**
	 * The client-side function of the call's name.
	 */
	@Override
	public ScalarFunction resolveFunction(FunctionCall column) throws Exception {
		return SqlFunction.forName(column.getName());
	}

	/**
	 * The session's connection properties that are set.
	 */
	@Override
	public Hashtable<String, Object> getProperties() {
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		for (String name : settings.getPropertyNames()) {
			String value = settings.getProperty(name);
			if (value != null)
				properties.put(name, value);
		}
		return properties;
	}
}
