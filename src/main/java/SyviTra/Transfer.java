package SyviTra;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.HashMap;

/**
 * A step of a table transfer that writes the rows of a cursor into a table of the provider, in
 * batches of one prepared statement.
 */
abstract class Transfer {
	/**
	 * Rows bound before the batch is sent.
	 */
	static final int BATCH_SIZE = 1000;

	protected final CacheProvider provider;
	protected final ConnectionListener logger;
	protected final int mode;

	/** The job the transfer writes for. */
	protected TableSync owner;
	/** Rows the table already held a row of the same key for, by row number; null when none were kept. */
	protected HashMap<Integer, Object[]> duplicates;

	protected Transfer(CacheProvider provider, ConnectionListener logger, int mode) {
		this.provider = provider;
		this.logger = logger;
		this.mode = mode;
	}

	public void setOwner(TableSync owner) {
		this.owner = owner;
	}

	public HashMap<Integer, Object[]> getDuplicates() {
		return duplicates;
	}

	/**
	 * Writes the rows into the table; indexes holds, for each cursor column, the column of tables
	 * it is written to, or -1 (or null) for a column the table does not take.
	 */
	public abstract ActionResult execute(ResultCursor cursor, TableReference columns, TableInfo[] tables, Integer[] indexes, TransferOptions options) throws Exception;

	protected abstract String describeStatement(TableReference columns, TableInfo[] tables, Integer[] indexes, TransferOptions options) throws Exception;

	protected abstract PreparedStatement prepareStatement(TableReference columns, TableInfo[] tables, Integer[] indexes, TransferOptions options) throws Exception;

	protected abstract void bindAndBatch(PreparedStatement statement, Object[] values, int[] types) throws Exception;

	/**
	 * Binds each remaining row of the cursor and sends the batch every BATCH_SIZE rows and at the
	 * end; the result counts the rows written.
	 */
	protected ActionResult runBatch(PreparedStatement statement, ResultCursor cursor, TableInfo[] tables, Integer[] indexes, TransferOptions options) throws Exception {
		statement.setQueryTimeout(options.timeout);
		int count = 0;
		for (Integer index : indexes) {
			if (index != null && index > -1)
				count++;
		}
		ActionResult result = new ActionResult();
		int pending = 0;
		while (cursor.next()) {
			Object[] values = new Object[count];
			int[] types = new int[count];
			for (int i = 0, p = 0; i < indexes.length; i++) {
				if (indexes[i] == null || indexes[i] < 0)
					continue;
				values[p] = cursor.getValue(i);
				types[p++] = tables[indexes[i]].getDataType();
			}
			bindAndBatch(statement, values, types);
			if (++pending == BATCH_SIZE) {
				result.add(sendBatch(statement));
				pending = 0;
			}
		}
		if (pending > 0)
			result.add(sendBatch(statement));
		return result;
	}

	/**
	 * Sends the rows bound so far; the rows they wrote.
	 */
	protected int sendBatch(PreparedStatement statement) throws Exception {
		int rows = 0;
		for (int n : statement.executeBatch()) {
			rows += n == Statement.SUCCESS_NO_INFO ? 1 : Math.max(n, 0);
		}
		return rows;
	}
}
