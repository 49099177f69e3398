package SyviTra;

/**
 * A result that hands out a column's raw bytes in place instead of a value object.
 */
public interface UnsafeRowSource {
	/**
	 * Points the slot at the bytes of the 0-based column in the current row; false when it cannot.
	 */
	boolean readInto(int column, ValueSlot slot) throws Exception;

	/**
	 * Where a column's bytes stand: the array, the first byte and the byte count.
	 */
	class ValueSlot {
		public byte[] bytes;
		public int offset;
		public int length;
	}
}
