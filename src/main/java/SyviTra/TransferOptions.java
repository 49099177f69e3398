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

	public TransferOptions copy() {
		try {
			return (TransferOptions) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
