package SyviTra;

import java.sql.PreparedStatement;

/**
 * Transfer step that writes each row by a statement of its own as soon as it is read, rather than
 * in batches.
 */
class RowTransfer extends InsertTransfer {
	private int written;

	public RowTransfer(CacheProvider provider, ConnectionListener logger, int mode) {
		super(provider, logger, mode);
	}

	@Override
	protected void bindAndBatch(PreparedStatement statement, Object[] values, int[] types) throws Exception {
		provider.bindParameters(statement, values);
		int rows = statement.executeUpdate();
		written += rows;
		// a row the table did not take is kept where the transfer keeps duplicates
		if (rows == 0 && duplicates != null)
			duplicates.put(duplicates.size(), values);
	}

	@Override
	protected int sendBatch(PreparedStatement statement) {
		int rows = written;
		written = 0;
		return rows;
	}
}
