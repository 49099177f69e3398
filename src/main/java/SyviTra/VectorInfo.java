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

	public long getLength() {
		return length;
	}

	public long getNullCount() {
		return nullCount;
	}
}
