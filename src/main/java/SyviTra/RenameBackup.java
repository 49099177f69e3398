package SyviTra;

/**
 * Backs a table up by renaming it aside, so that a new table of the name can be created.
 */
class RenameBackup extends TableBackup {
	public RenameBackup(CacheProvider provider, boolean transactional, ConnectionListener logger) {
		super(provider, transactional, logger);
	}

	@Override
	public void backup(TableReference table, TransferOptions options) throws Exception {
		run("DROP TABLE IF EXISTS " + quote(backupName(table)), "ALTER TABLE " + table.toQuotedString('"') + " RENAME TO " + quote(backupName(table)));
	}

	@Override
	public void restore(TableReference table) throws Exception {
		run("DROP TABLE IF EXISTS " + table.toQuotedString('"'), "ALTER TABLE " + quote(backupName(table)) + " RENAME TO " + quote(table.getName()));
	}
}
