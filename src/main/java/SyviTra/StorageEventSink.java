package SyviTra;

/**
 * Receives the file manager's events (FileEventListener): listed entries, transfer start,
 * progress and end, errors, log lines, status text and the server's certificate (set cancel[0]
 * to refuse it).
 */
public interface StorageEventSink {
	void onDirList(String fileEventPath, boolean exists, long fileSize, String modifiedTime);

	void onEndTransfer(int totalCount);

	void onError(int pos, String fileEventPath);

	void onLog(int pos, String fileEventPath, String modifiedTime);

	void onProgress(int pos, long fileSize, long modifiedTime, int isDir);

	void onServerAuthentication(byte[] buffer, String fileEventPath, String modifiedTime, String localFile, boolean[] cancel);

	void onStatus(String description);

	void onStartTransfer(int percentDone);

	void onTransfer(int unit, long total, int median, byte[] speedInfo);
}
