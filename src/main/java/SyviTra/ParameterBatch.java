package SyviTra;

/**
 * Sends many parameter rows of one statement to the source in batches.
 */
public interface ParameterBatch {
	/**
	 * Adds one row; sql is the text to run, or null for the statement's own.
	 */
	void addBatch(String sql, Sql statement, Parameters parameters) throws Exception;

	/**
	 * Runs the rows added since the last call and returns the update count of each.
	 */
	int[] executeBatch() throws Exception;

	/**
	 * The error of the row at the 0-based position of the last batch, or null when it succeeded.
	 */
	Exception getError(int index);

	void close() throws Exception;
}
