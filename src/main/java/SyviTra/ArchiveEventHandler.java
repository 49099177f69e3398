package SyviTra;

/**
 * Receives the events of an archive engine: files processed, directories enumerated, progress,
 * credential and password requests and messages.
 */
public interface ArchiveEventHandler {
	void onFileEvent(int type, String file);

	void onEnumerateDirectory(String directoryName, String searchPattern, String paths, String[] accessRights);

	void onProgress(long arcsize, int size, int streamIndex, boolean[] cancel);

	void onCredentials(String signer, String recipient, String password);

	void onExtractCredentials(String signer, String recipient, String password, String password2);

	void onMessage(String type);

	void onPasswordRequest(String name, String password, int passwordType);
}
