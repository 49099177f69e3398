package SyviTra;

/**
 * What a scalar function reads when it is evaluated on a session: the session's settings by name,
 * and the column size of the result being computed ("defaultcolumnsize") once its type is set.
 * Subclasses give the converters, the catalog store and the client's connection.
 */
abstract class SessionEvalContext implements EvalContext {
	private final ProviderSession session;
	private TypeInfo resultType;

	protected SessionEvalContext(ProviderSession session) {
		this.session = session;
	}

	public ProviderSession getSession() {
		return session;
	}

	public abstract ConnectionView getClientConnection();

	public abstract ValueConverter getServerConverter();

	public abstract ValueConverter getClientConverter();

	public abstract MetaDataCache getMetadataStore();

	/**
	 * The type the function's result is described as.
	 */
	public void setResultType(TypeInfo resultType) {
		this.resultType = resultType;
	}

	@Override
	public Object get(String name) {
		if (resultType != null && "defaultcolumnsize".equalsIgnoreCase(name))
			return Integer.valueOf(resultType.columnSize);
		return getSession().getProperty(name);
	}

	@Override
	public boolean isCaseSensitive() {
		return getSession().getBoolean("casesensitive", false);
	}

	@Override
	public ConnectionView getSettings() {
		return getClientConnection();
	}
}
