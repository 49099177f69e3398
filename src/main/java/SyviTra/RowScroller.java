package SyviTra;

import java.util.List;

/**
 * Reads a run's rows: run reads them, then getOutput hands them over.
 */
interface RowScroller {
	void run() throws Exception;

	List<ConnectionConfig> getOutput();
}
