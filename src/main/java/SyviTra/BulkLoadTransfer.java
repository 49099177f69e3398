package SyviTra;

/**
 * The bulk load of the cache: its rows go in by batched inserts.
 */
class BulkLoadTransfer extends InsertTransfer {
	public BulkLoadTransfer(CacheProvider provider, ConnectionListener logger, int mode) {
		super(provider, logger, mode);
	}
}
