package SyviTra;

import java.sql.PreparedStatement;

/**
 * Transfer step that inserts the rows in batches of one prepared INSERT, in a transaction of its
 * own when the options ask for one.
 */
class InsertTransfer extends Transfer {
	public InsertTransfer(CacheProvider provider, ConnectionListener logger, int mode) {
		super(provider, logger, mode);
	}

	@Override
	public ActionResult execute(ResultCursor cursor, TableReference columns, TableInfo[] tables, Integer[] indexes, TransferOptions options) throws Exception {
		synchronized (provider.getLock()) {
			try (PreparedStatement statement = prepareStatement(columns, tables, indexes, options)) {
				boolean autoCommit = provider.isAutoCommit();
				try {
					TableUtils.beginAction(provider, false, options.transactional, logger);
					ActionResult result = runBatch(statement, cursor, tables, indexes, options);
					TableUtils.endAction(provider, false, options.transactional, logger);
					return result;
				} catch (Exception e) {
					TableUtils.failAction(provider, true, options.transactional, logger, e);
					throw e;
				} finally {
					TableUtils.setAutoCommit(provider, autoCommit);
				}
			}
		}
	}

	@Override
	protected String describeStatement(TableReference columns, TableInfo[] tables, Integer[] indexes, TransferOptions options) throws Exception {
		return provider.insertText("INSERT INTO ", columns, tables, indexes);
	}

	@Override
	protected PreparedStatement prepareStatement(TableReference columns, TableInfo[] tables, Integer[] indexes, TransferOptions options) throws Exception {
		String text = describeStatement(columns, tables, indexes, options);
		if (logger != null)
			logger.log(4, LogCategory.CACHE, "Executing cache query: [" + text + "]");
		return provider.connection.prepareStatement(text);
	}

	@Override
	protected void bindAndBatch(PreparedStatement statement, Object[] values, int[] types) throws Exception {
		provider.bindParameters(statement, values);
		statement.addBatch();
	}
}
