package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a Task for a connection and keeps what it throws instead of passing it on: the caller
 * reads getErrors after run.
 */
class CallRunner {
	private final Task task;
	private final List<Exception> errors = new ArrayList<Exception>();

	/** The connection is the one the task's calls are made for; the task itself holds what it needs of it. */
	CallRunner(ConnectionView connection, Task task) {
		this.task = task;
	}

	public void run() {
		try {
			task.execute();
		} catch (Exception e) {
			errors.add(e);
		}
	}

	/** The errors of the last run, in the order they were thrown. */
	public List<Exception> getErrors() {
		return errors;
	}
}
