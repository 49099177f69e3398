/*
 * Callback contract for reporting response content: byte data and chunks, counts, text, messages
 * with a severity, blob and file details, row status, and coded errors and warnings.
 */
package SyviTra;

public interface ResponseListener {

  void reportData(String format, byte[] data);

  void reportCount(int keySize);

  void reportText(String s);

  void reportMessage(String source, int severity, String text);

  void reportBlob(byte[] requestId, String name, String resultName, String parameterName, boolean[] errorFlags);

  void reportFile(String fileName, String fingerprint, boolean checkEnabled, long count, String message);

  void reportChunk(int length, long offset, int maxSize, byte[] data);

  void reportStatus(int rowCount);

  void reportError(int code, String description);

  void reportWarning(int code, String description);
}
