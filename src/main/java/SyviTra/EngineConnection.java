package SyviTra;

/**
 * The engine a bound statement runs its own queries on: prepare a request, then run the prepared
 * statement with parameter values.
 */
interface EngineConnection {
	SessionContext prepare(QueryRequest request) throws Exception;

	/**
	 * Runs the prepared statement; options 0 asks for nothing special.
	 */
	ResultCursor execute(SessionContext statement, Parameters parameters, int options) throws Exception;
}
