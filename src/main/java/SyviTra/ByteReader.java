/*
 * Reads typed values from a byte array whose header, at start, holds a payload size and a byte
 * limit; formats 1 and 2 place both fields eight bytes later. Values begin at baseOffset plus the
 * payload size. Each typed read scales its index by the value width and compares that byte
 * position with the limit.
 */
package SyviTra;

public class ByteReader extends DataBlock {
	public static final int BLOCK_SIZE = 16;
	public static final int LONG_BLOCK_SIZE = 24;
	protected static final int WORD_SIZE = 2;
	protected static final int DWORD_SIZE = 4;
	protected static final int QWORD_SIZE = 8;
	private static final int MAX_SLOTS = 10;
	private int offset;
	/**
	 * Read once from the header while the object is built, after the superclass constructor has
	 * run.
	 */
	private long limit = getLimit();

	public ByteReader(int format, int baseOffset, byte[] data, int end) throws Exception
	{
		super(format, data, end);
		// Example: baseOffset 100 and a payload size of 32 make every read start at byte 132.
		this.offset = baseOffset + (int)getPayloadSize();
	}

	public int getOffset()
	{
		return this.offset;
	}

	public long getPayloadSize() throws Exception
	{
		if (this.format == 1 || this.format == 2)
			return ByteUtils.readLong(this.data, this.start + 8);
		else
			return ByteUtils.readLong(this.data, this.start);
	}

	public long getLimit() throws Exception
	{
		if (this.format == 1 || this.format == 2)
			return ByteUtils.readLong(this.data, this.start + 16);
		else
			return ByteUtils.readLong(this.data, this.start + 8);
	}

	public byte readByte(int loc) throws Exception
	{
		if (loc >= this.limit)
			throw ErrorFactory.wrap(new DataError("IndexOutOfBoundsException"));
		return this.data[this.offset + loc];
	}

	public short readShort(int loc) throws Exception
	{
		if (loc * 2 >= this.limit)
			throw ErrorFactory.wrap(new DataError("IndexOutOfBoundsException"));
		return (short)ByteUtils.readShort(this.data, this.offset + loc * 2);
	}

	public int readInt(int loc) throws Exception
	{
		// Example: readInt(3) checks 12 against the limit and then reads bytes 12 to 15 past
		// offset.
		if (loc * 4 >= this.limit)
			throw ErrorFactory.wrap(new DataError("IndexOutOfBoundsException"));
		return ByteUtils.readInt(this.data, this.offset + loc * 4);
	}

	public long readLong(int loc) throws Exception
	{
		if (loc * 8 >= this.limit)
			throw ErrorFactory.wrap(new DataError("IndexOutOfBoundsException"));
		return ByteUtils.readLong(this.data, this.offset + loc * 8);
	}

	public float readFloat(int loc) throws Exception
	{
		return Float.intBitsToFloat(readInt(loc));
	}

	public double readDouble(int loc) throws Exception
	{
		return Double.longBitsToDouble(readLong(loc));
	}

	public char readChar(int loc) throws Exception
	{
		return (char)readShort(loc);
	}

	/**
	 * Unlike the typed reads, this offset is in bytes and is not compared with the limit.
	 * System.arraycopy throws if the range runs past the array.
	 */
	public byte[] readBytes(int offset, int length) throws Exception
	{
		byte[] bytes = new byte[length];
		System.arraycopy(this.data, this.offset + offset, bytes, 0, length);
		return bytes;
	}
}
