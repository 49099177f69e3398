package SyviTra;

/**
 * The host's access to the script files, in place of the Location folder.
 */
public interface FileProvider {
	/** The script's content; a missing one gives null, or an error when it must exist. */
	String readScript(String name, boolean mustExist) throws Exception;

	String[] listScripts() throws Exception;
}
