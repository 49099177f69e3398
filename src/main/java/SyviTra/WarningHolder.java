package SyviTra;

import java.sql.SQLWarning;

/**
 * Something that keeps the warnings its work raised: a session link or a result's rows.
 */
public interface WarningHolder {
	/**
	 * The warnings, chained, or null when there are none.
	 */
	SQLWarning getWarnings();

	void clearWarnings();
}
