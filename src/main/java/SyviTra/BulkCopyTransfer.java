package SyviTra;

/**
 * The bulk copy of the cache: each row is inserted unless the table holds a row of its key; those
 * rows are kept as duplicates, for the job to write again in a second pass.
 */
class BulkCopyTransfer extends RowTransfer {
	public BulkCopyTransfer(CacheProvider provider, ConnectionListener logger, int mode) {
		super(provider, logger, mode);
		duplicates = new java.util.HashMap<>();
	}

	@Override
	protected String describeStatement(TableReference columns, TableInfo[] tables, Integer[] indexes, TransferOptions options) {
		return provider.insertText("INSERT OR IGNORE INTO ", columns, tables, indexes);
	}
}
