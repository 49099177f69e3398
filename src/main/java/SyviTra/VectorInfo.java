package SyviTra;

/**
 * The size of one column vector in a batch: its row count and its null count.
 */
public class VectorInfo {
	private final long length;
	private final long nullCount;

	public VectorInfo(long length, long nullCount) {
		this.length = length;
		this.nullCount = nullCount;
	}

	/**
	 * The size entry at the given position of a batch's vector table: two 32-bit numbers in
	 * version 1 of the batch layout, two 64-bit numbers in later versions.
	 */
	public VectorInfo(int position, byte[] buffer, int version) {
		this(version == 1 ? ByteUtils.readInt(buffer, position) : ByteUtils.readLong(buffer, position),
				version == 1 ? ByteUtils.readInt(buffer, position + 4) : ByteUtils.readLong(buffer, position + 8));
	}

	public long getLength() {
		return length;
	}

	public long getNullCount() {
		return nullCount;
	}
}
