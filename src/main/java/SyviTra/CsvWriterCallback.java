package SyviTra;

/**
 * Receives the CSV writer's output and errors.
 */
public interface CsvWriterCallback {
	void onError(int errorCode, String errorMessage);

	void onData(byte[] content);

	void onErrorInfo(int errorCode, String errorMessage, int moduleType, String sourceFile, String functionName,
			String walk, int sourceLine);
}
