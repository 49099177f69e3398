package SyviTra;

/**
 * A statement an engine has prepared to run; closing it frees what the engine holds for it.
 */
public interface SessionContext {
	void close() throws Exception;

	/** The parameter values pushed to the source with the statement. */
	Parameters getParameters();

	/** The request the statement was prepared from. */
	QueryRequest getSchema();
}
