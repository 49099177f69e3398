package SyviTra;

import java.util.Hashtable;

/**
 * What a script request runs for: the statement's text, its parsed query, parameters and behavior
 * flags, the metadata handed to the script, and the HTTP method code (0 GET, 1 POST, 2 MERGE,
 * 3 DELETE, 4 GETDELETED).
 */
public class StatementInfo {
	private final String statementText;
	private final QueryRequest query;
	private final Object parameters;
	private final int behavior;
	private final Hashtable metadata;
	private final int httpMethod;

	public StatementInfo(String statementText, QueryRequest query, Object parameters, int behavior, Hashtable metadata, int httpMethod) {
		this.statementText = statementText;
		this.query = query;
		this.parameters = parameters;
		this.behavior = behavior;
		this.metadata = metadata;
		this.httpMethod = httpMethod;
	}

	/** A GET of the statement text alone. */
	public static StatementInfo create(String statementText, Hashtable metadata) {
		return new StatementInfo(statementText, null, null, 0, metadata, 0);
	}

	public String getStatementText() {
		return statementText;
	}

	public QueryRequest getQuery() {
		return query;
	}

	public Object getParameters() {
		return parameters;
	}

	public int getBehavior() {
		return behavior;
	}

	public Hashtable getMetadata() {
		return metadata;
	}

	public int getHttpMethod() {
		return httpMethod;
	}
}
