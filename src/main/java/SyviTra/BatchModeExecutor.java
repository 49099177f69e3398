package SyviTra;

/**
 * A batch executor that can send its rows as one batch or one statement at a time.
 */
public interface BatchModeExecutor {
	void setBatchMode(boolean batchMode);
}
