package SyviTra;

/**
 * A statement an engine has prepared to run; closing it frees what the engine holds for it.
 */
public interface SessionContext {
	void close() throws Exception;
}
