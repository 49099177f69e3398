package SyviTra;

import java.sql.Statement;

/**
 * Keeps the rows of a cache table aside while a transfer replaces them: restore brings them back
 * when the transfer fails, cleanup drops the copy once it is done.
 */
abstract class TableBackup {
	protected final CacheProvider provider;
	protected final boolean transactional;
	protected final ConnectionListener logger;

	protected TableBackup(CacheProvider provider, boolean transactional, ConnectionListener logger) {
		this.provider = provider;
		this.transactional = transactional;
		this.logger = logger;
	}

	public abstract void backup(TableReference table, TransferOptions options) throws Exception;

	public abstract void restore(TableReference table) throws Exception;

	public void cleanup(TableReference table) throws Exception {
		run("DROP TABLE IF EXISTS " + quote(backupName(table)));
	}

	/** The table the rows are kept in, beside the table itself. */
	protected static String backupName(TableReference table) {
		return table.getName() + "_" + TableSync.TEMP_TABLE_NAME;
	}

	protected static String quote(String name) {
		return '"' + name.replace("\"", "\"\"") + '"';
	}

	/** Runs the statements in order, in one transaction when the backup is transactional. */
	protected void run(String... statements) throws Exception {
		boolean autoCommit = provider.isAutoCommit();
		try (Statement statement = provider.connection.createStatement()) {
			TableUtils.beginAction(provider, true, transactional, logger);
			for (String text : statements) {
				if (logger != null)
					logger.log(4, LogCategory.CACHE, "Executing cache query: [" + text + "]");
				statement.execute(text);
			}
			TableUtils.endAction(provider, true, transactional, logger);
		} catch (Exception e) {
			TableUtils.failAction(provider, true, transactional, logger, e);
			throw e;
		} finally {
			TableUtils.setAutoCommit(provider, autoCommit);
		}
	}
}
