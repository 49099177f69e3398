package SyviTra;

/**
 * The engine's callback that hands each pushed row to a ResultCollector.
 */
public class CollectorCallback {
	private final ResultCollector collector;

	public CollectorCallback(ResultCollector collector) {
		this.collector = collector;
	}

	void push(ConnectionConfig row) {
		collector.add(row);
	}
}
