package SyviTra;

/**
 * A connection that runs statements given as text: a statement or a command with a result, or
 * an update without one.
 */
public interface CommandConnection {
	ResultCursor executeStatement(String sql) throws Exception;

	ResultCursor executeCommand(String sql) throws Exception;

	void executeUpdate(String sql) throws Exception;
}
