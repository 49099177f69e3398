package SyviTra;

/**
 * The statement's query as "_query.query" (its SQL), "_query.parameters" and "_query.behavior".
 */
public class QueryContextProvider implements ContextProvider {
	private final SqlStatement query;
	private final Object parameters;
	private final int behavior;

	public QueryContextProvider(SqlStatement query, Object parameters, int behavior) {
		this.query = query;
		this.parameters = parameters;
		this.behavior = behavior;
	}

	@Override
	public Object lookup(String name) {
		switch (name) {
		case "_query.query":
			return query == null ? null : query.toString();
		case "_query.parameters":
			return parameters;
		case "_query.behavior":
			return Integer.valueOf(behavior);
		default:
			return null;
		}
	}
}
