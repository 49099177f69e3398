package SyviTra;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Named values that the operations of one request's scripts share, such as a paging token; the
 * logger is the connection's.
 */
public class StateStore extends ConcurrentHashMap<String, Object> {
	final ActionLogger logger;

	public StateStore(ActionLogger logger) {
		this.logger = logger;
	}
}
