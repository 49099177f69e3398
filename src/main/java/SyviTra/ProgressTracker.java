package SyviTra;

/**
 * Reports how a query's rows come in: each batch read is logged with its size and the time it took.
 */
class ProgressTracker {
	private ProgressTracker() {
	}

	/** Logs that a batch of rowCount rows of the query was read, waited for since startedAt (ms). */
	public static void record(ProviderSession config, String queryId, int rowCount, long startedAt) {
		ActionLogger logger = config.getLogger();
		if (logger != null)
			logger.log(3, LogCategory.DATA_SOURCE, "Query {0}: {1} rows read in {2} ms.", queryId, rowCount,
					System.currentTimeMillis() - startedAt);
	}
}
