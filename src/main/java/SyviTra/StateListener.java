package SyviTra;

/**
 * Receives an engine's status messages and the progress of a long operation in percent.
 */
public interface StateListener {
	void notifyStatus(int statusType, String statusMsg);

	void onProgress(int percent);
}
