package SyviTra;

/**
 * Scripts that the host hands in by name, ahead of files.
 */
public interface ScriptProvider {
	/** The script's content, or null or empty when it has none of that name. */
	String getScript(String name) throws Exception;

	String[] getScriptNames() throws Exception;
}
