package SyviTra;

/**
 * The options of a table transfer, handed to each value cast and transfer step.
 */
public class TransferOptions implements Cloneable {
	/**
	 * Seconds a statement of the transfer may run, 0 for no limit.
	 */
	public int timeout;

	/**
	 * True when each step of the transfer runs in a transaction of its own.
	 */
	public boolean transactional;

	/**
	 * Bit sets of the transfer: actions set (1 re-read the columns on each run, 2 bulk write,
	 * 4 row transfer), steps enabled (1 truncate the table first) and schema changes allowed
	 * (1 replace the table, 2 add, 4 drop, 8 rename a column, 16 change its size, 32 its type).
	 */
	public int actions;
	public int enabled;
	public int allowedChanges;

	/** Passes over the rows; the rows are written only when there is more than one. */
	public int passes;
	/** Whether the resolved columns are kept for the next run. */
	public boolean keepState;
	/** Columns kept as they are even when read-only. */
	public String[] excludedColumns = new String[0];
	/** History mode keeps every version of a row in the table, beside the sync columns. */
	public boolean historyMode;
	public boolean appendOnly;
	public boolean dropExisting;
	/** 0 drops a replaced table, otherwise it is backed up until the transfer succeeds. */
	public int backupMode;
	/** Text columns are declared this many times their source size. */
	public int sizeFactor = 1;
	/** 1 declares the columns without their constraints. */
	public int cacheMode;
	/** 0 lets the transfer fall back to inserts, 3 writes duplicate rows by insert too. */
	public int writeMode;
	/** 1 keeps the merge action even where the table has no primary key. */
	public int keyMode;
	public boolean alwaysOptimize;
	public boolean caseSensitive;

	public boolean isSet(int action) {
		return (actions & action) != 0;
	}

	public boolean isEnabled(int step) {
		return (enabled & step) != 0;
	}

	public boolean isAllowed(int change) {
		return (allowedChanges & change) != 0;
	}

	public TransferOptions copy() {
		try {
			return (TransferOptions) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
