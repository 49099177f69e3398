package SyviTra;

/**
 * Receives a CSV writer wrapper's errors, output bytes and record changes.
 */
public interface WriterListener {
	void onError(int errorCode, String description);

	void onBytes(byte[] record);

	void onRecord(int column, String columnName, int recordno, String recordName, String oldval, String newval, int state);
}
