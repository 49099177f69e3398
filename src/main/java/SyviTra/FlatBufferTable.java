package SyviTra;

/**
 * A table of the flat binary format that the columnar batches describe themselves in: a position
 * in a little-endian byte array holding the signed offset back to the table's vtable, whose 16-bit
 * slots (4, 6, 8, ... bytes in) give each field's offset from the table start, 0 when absent.
 * getFieldOffset gives that relative offset, fieldOffset the field's position in the array.
 */
public class FlatBufferTable {
	protected byte[] buffer;
	protected final int position;

	public FlatBufferTable(int position, byte[] buffer) {
		this.position = position;
		this.buffer = buffer;
	}

	/**
	 * Drops the bytes, so the table reads nothing after it.
	 */
	public void close() {
		buffer = null;
	}

	protected int getFieldOffset(int slot) {
		int vtable = position - ByteUtils.readInt(buffer, position);
		return slot < ByteUtils.readShort(buffer, vtable) ? ByteUtils.readShort(buffer, vtable + slot) : 0;
	}

	protected int fieldOffset(int slot) {
		int o = getFieldOffset(slot);
		return o != 0 ? position + o : 0;
	}

	protected int readInt(int at) {
		return ByteUtils.readInt(buffer, at);
	}

	/**
	 * The first element of the vector that the offset stored at a field's position refers to.
	 */
	protected int readOffset(int at) {
		return indirectOffset(at) + 4;
	}

	/**
	 * The position that the offset stored at the given position refers to.
	 */
	protected int indirectOffset(int at) {
		return at + readInt(at);
	}

	/**
	 * The table that a field, at the given offset from this table, refers to.
	 */
	protected FlatBufferTable readTable(int o) {
		return new FlatBufferTable(indirectOffset(position + o), buffer);
	}

	/**
	 * The length of the vector that a field, at the given offset from this table, refers to.
	 */
	protected int vectorLength(int o) {
		return readInt(indirectOffset(position + o));
	}

	/**
	 * The position of the first element of the vector that a field refers to.
	 */
	protected int vectorStart(int o) {
		return readOffset(position + o);
	}
}
