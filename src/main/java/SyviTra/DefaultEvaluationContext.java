package SyviTra;

import java.util.Map;

/**
 * The context a client-side evaluation runs in: the connection's settings, the query being
 * rewritten, and named values (null for none).
 */
public class DefaultEvaluationContext implements EvalContext {
	private final ConnectionView settings;
	private final QueryNode scope;
	private final Map<String, Object> values;

	public DefaultEvaluationContext(ConnectionView settings, QueryNode scope, Map<String, Object> values) {
		this.settings = settings;
		this.scope = scope;
		this.values = values;
	}

	@Override
	public Object get(String name) {
		return values == null ? null : values.get(name);
	}

	@Override
	public boolean isCaseSensitive() {
		return Boolean.TRUE.equals(get("casesensitive"));
	}

	@Override
	public ConnectionView getSettings() {
		return settings;
	}
}
