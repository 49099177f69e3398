package SyviTra;

/**
 * Transaction steps of a table transfer. A transactional action turns auto-commit off at its
 * start and commits at its end, or rolls back when it fails; a logged action reports each step.
 */
final class TableUtils {
	private TableUtils() {
	}

	static void beginAction(CacheProvider provider, boolean logged, boolean transactional, ConnectionListener logger) throws Exception {
		if (!transactional)
			return;
		provider.setAutoCommit(false);
		if (logged && logger != null)
			logger.log(4, LogLevel.CACHE, "Begin transaction.");
	}

	static void endAction(CacheProvider provider, boolean logged, boolean transactional, ConnectionListener logger) throws Exception {
		if (!transactional)
			return;
		provider.commit();
		if (logged && logger != null)
			logger.log(4, LogLevel.CACHE, "Commit transaction.");
	}

	/**
	 * Rolls back a transactional action; a failure of the rollback itself is logged, so that the
	 * caller rethrows the first error.
	 */
	static void failAction(CacheProvider provider, boolean logged, boolean transactional, ConnectionListener logger, Exception error) {
		if (!transactional)
			return;
		try {
			provider.rollback();
			if (logged && logger != null)
				logger.log(2, LogLevel.CACHE, "Rollback transaction: " + error.getMessage());
		} catch (Exception e) {
			if (logger != null)
				logger.log(1, LogLevel.CACHE, "Rollback failed: " + e.getMessage());
		}
	}

	static void setAutoCommit(CacheProvider provider, boolean autoCommit) throws Exception {
		if (provider.isAutoCommit() != autoCommit)
			provider.setAutoCommit(autoCommit);
	}
}
