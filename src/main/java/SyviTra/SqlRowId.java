package SyviTra;

import java.sql.RowId;
import java.util.Arrays;

/**
 * A row id read from a column's bytes.
 */
class SqlRowId implements RowId {
	private final byte[] bytes;

	SqlRowId(byte[] bytes) {
		this.bytes = bytes;
	}

	@Override
	public byte[] getBytes() {
		return bytes.clone();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof RowId && Arrays.equals(bytes, ((RowId) other).getBytes());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}

	@Override
	public String toString() {
		return ByteUtils.toHex(bytes);
	}
}
