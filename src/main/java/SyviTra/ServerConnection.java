package SyviTra;

/**
 * The connection as the volume calls see it: it runs SQL on the server and takes their log lines.
 */
interface ServerConnection {
	ResultCursor execute(String sql) throws Exception;

	void log(int level, String message);
}
