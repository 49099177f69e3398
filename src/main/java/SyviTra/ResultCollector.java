package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the rows a script pushes, in order.
 */
public class ResultCollector {
	private final List<ConnectionConfig> results = new ArrayList<ConnectionConfig>();

	void add(ConnectionConfig row) {
		results.add(row);
	}

	public List<ConnectionConfig> getResults() {
		return results;
	}
}
