package SyviTra;

import java.util.List;

/**
 * A source of result rows handed out in batches: the rows that describe the result's columns
 * (schema rows), then the data rows while more are left, and the last failure, if any.
 */
interface ResultSource {
	void close() throws Exception;

	boolean hasMoreRows() throws Exception;

	String getDescription() throws Exception;

	/** The next rows, or null when none came in time. */
	List<ConnectionConfig> nextRows() throws Exception;

	List<ConnectionConfig> getSchemaRows() throws Exception;

	TableList getTables() throws Exception;

	Exception getLastError();
}
