package SyviTra;

import java.util.List;

/**
 * A batch executor that keeps the rows its statements reported as warnings.
 */
public interface WarningSource {
	void clearWarnings();

	/**
	 * The rows kept since the last call, which are then dropped.
	 */
	List<ConnectionConfig> drainWarnings() throws Exception;
}
