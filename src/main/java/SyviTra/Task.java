package SyviTra;

import java.util.List;

/**
 * A unit of work that a CallRunner runs for a connection, such as one file upload, and the records
 * it yields.
 */
interface Task {
	void execute() throws Exception;

	List<ConnectionConfig> getResults() throws Exception;
}
