package SyviTra;

/**
 * A batch executor that prepares the statement whose parameter rows it runs once, and releases it
 * when the batch ends.
 */
public interface ParameterizedExecutor {
	void setStatement(Sql statement) throws Exception;

	void release() throws Exception;
}
