/*
 * Reads a flat-buffer table through its vtable: each accessor looks up a fixed slot with
 * getFieldOffset and reads at that offset from the table position. A zero offset means the field
 * is absent, and the accessor then returns 0 or null instead of reading.
 */
package SyviTra;

public class FlatTableView extends FlatBufferTable {

	/**
	 * Slot offsets advance by two bytes per field, starting at 4.
	 */
	private static final int SHORT_OFFSET = 4;
	private static final int BYTE_OFFSET = 6;
	private static final int TABLE_OFFSET = 8;
	private static final int LONG_OFFSET = 10;
	private static final int EXTRA_OFFSET = 12;

	final static public byte BYTE_KIND_0 = 0;
	final static public byte BYTE_KIND_1 = 1;
	final static public byte BYTE_KIND_2 = 2;
	final static public byte BYTE_KIND_3 = 3;
	final static public byte BYTE_KIND_4 = 4;
	final static public byte BYTE_KIND_5 = 5;

	final static public short SHORT_KIND_0 = 0;
	final static public short SHORT_KIND_1 = 1;
	final static public short SHORT_KIND_2 = 2;
	final static public short SHORT_KIND_3 = 3;
	final static public short SHORT_KIND_4 = 4;

	public FlatTableView(int pos, byte[] bb) throws Exception {
		super(pos, bb);
	}

	public short initVtable() throws Exception {
		int o = getFieldOffset(SHORT_OFFSET);
		// The short is read at the field offset plus the table's own position, because field
		// offsets are relative to the table start.
		return o != 0 ? (short) ByteUtils.readShort(this.buffer, o + this.position) : 0;
	}

	public byte getByte() throws Exception {
		int o = getFieldOffset(BYTE_OFFSET);
		return o != 0 ? this.buffer[o + this.position] : 0;
	}

	public long getLong() throws Exception {
		int o = getFieldOffset(LONG_OFFSET);
		return o != 0 ? ByteUtils.readLong(this.buffer, o + this.position) : 0L;
	}

	public FlatBufferTable getTable() throws Exception {
		int o = getFieldOffset(TABLE_OFFSET);
		// A present table field is followed through readTable to a nested table view; an absent
		// one gives null.
		return o != 0 ? readTable(o) : null;
	}
}
