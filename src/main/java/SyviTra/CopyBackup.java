package SyviTra;

/**
 * Backs a table up by copying its rows aside, so that the table itself can be emptied.
 */
class CopyBackup extends TableBackup {
	public CopyBackup(CacheProvider provider, boolean transactional, ConnectionListener logger) {
		super(provider, transactional, logger);
	}

	@Override
	public void backup(TableReference table, TransferOptions options) throws Exception {
		run("DROP TABLE IF EXISTS " + quote(backupName(table)), "CREATE TABLE " + quote(backupName(table)) + " AS SELECT * FROM " + table.toQuotedString('"'));
	}

	@Override
	public void restore(TableReference table) throws Exception {
		run("DELETE FROM " + table.toQuotedString('"'), "INSERT INTO " + table.toQuotedString('"') + " SELECT * FROM " + quote(backupName(table)));
	}
}
