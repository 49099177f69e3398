package SyviTra;

class VarIntBuffer extends PacketBuffer {

	/**
	 * Creates an empty instance.
	 */
	public VarIntBuffer() {
		super();
	}

	/**
	 * Creates a new instance and initializes it with data.
	 *
	 * @param data    the data to initialize the instance with
	 */
	public VarIntBuffer(byte[] data) {
		super(data);
	}

    /**
     * Returns the size (in bytes) required to write (encode) a given value.
     *
     * @param value   the value to calculate the encoding size
     * @return the size (in bytes) required to write
     */
	public static int varIntSize(long value) {
		if (value < 0) {
			throw new ArgumentException(-1, "Failed to write variable length integer: " + value);
		}
		if (value <= 0x3fL) {
			return 1;
		}
		if (value <= 0x3fffL) {
			return 2;
		}
		if (value <= 0x3fffffffL) {
			return 4;
		}
		if (value <= 0x3fffffffffffffffL) {
			return 8;
		}
		return -1;
	}

    /**
     * Writes a variable length integer (1, 2, 4 or 8 bytes, depending on the value) to the underlying buffer.
     *
     * @param value   the value of variable length integer to write.
     */
	public void writeVarInt(long value) {
		if (value >= 0 && value <= 0x3fL) {
			writeByte((byte)value);
		}
		else if(value >= 0 && value <= 0x3fffL) {
			writeByte((int)value >> 0x8 | 0x40);
			writeByte((int)value & 0xff);
		}
		else if (value >= 0 && value <= 0x3fffffffL) {
			writeByte((int)(value >> 0x18 & 0xff) | 0x80); // head bits 10
			writeByte((int)(value >> 0x10 & 0xff));
			writeByte((int)(value >> 0x8  & 0xff));
			writeByte((int)(value         & 0xff));
		}
		else if (value >= 0 && value <= 0x3fffffffffffffffL) {
			writeByte((int)(value >> 0x38 & 0xff) | 0xc0); // head bits 11
			writeByte((int)(value >> 0x30 & 0xff));
			writeByte((int)(value >> 0x28 & 0xff));
			writeByte((int)(value >> 0x20 & 0xff));
			writeByte((int)(value >> 0x18 & 0xff));
			writeByte((int)(value >> 0x10 & 0xff));
			writeByte((int)(value >> 0x8  & 0xff));
			writeByte((int)(value         & 0xff));
		}
		else {
			throw new ArgumentException(-1, "Failed to write variable length integer.");
		}
	}

    /**
     * Writes a variable length integer (1, 2, 4 or 8 bytes, depending on the value) to the underlying buffer.  It starts with
     * a v-int stating the number of bytes written for the actual value.
     *
     * @param value   the value of variable length integer to write.
     */
	public void writeSizedVarInt(long value) {
		int bytesNeeded;
		if (value >= 0 && value <= 0x3fL) {
			bytesNeeded = 1;
		}
		else if(value >= 0 && value <= 0x3fffL) {
			bytesNeeded = 2;
		}
		else if (value >= 0 && value <= 0x3fffffffL) {
			bytesNeeded = 4;
		}
		else if (value >= 0 && value <= 0x3fffffffffffffffL) {
			bytesNeeded = 8;
		}
		else {
			throw new ArgumentException(-1, "Invalid variable length integer.");
		}

		writeVarInt(bytesNeeded);
		writeVarInt(value);
	}


    /**
     * Reads a variable length integer (1, 2, 4 or 8 bytes, depending on the value).  If sizes parameter is not null its
     * first item will be set to the size (number of bytes) it took to encode the value.
     *
     * @param sizes   the Java-style output parameter as int array where the size of encoded value will be put.
     * @return the variable length integer value that was read.
     */
	public long readVarInt(int[] sizes) {		
		long bits = readByte() & 0xff;
		int intSize = 1 << ((bits & 0xc0) >> 6);
		long value = bits & 0x3fL;
		
		if (sizes != null && sizes.length > 0) {
			sizes[0] = intSize;
		}
		
		if (intSize == 1){
			return value;
		}
		if (intSize == 2) {
			return value << 8  | readByte() & 0xff;
		}
		if (intSize == 4) { 
			return value << 24 | readUnsigned(3);
		}
		if (intSize == 8) {
			return value << 56 | readUnsigned(7);			
		}
		
		throw new ArgumentException(-1, "Failed to decode variable length integer.");
	}


    /**
     * Reads a variable length integer (1, 2, 4 or 8 bytes, depending on the value).
     *
     * @return the variable length integer value that was read.
     */
	public long readVarIntNoLength() {
		return readVarInt(null);
	}


    /**
     * Reads a variable length integer (1, 2, 4 or 8 bytes, depending on the value) that was preceded by another v-int
     * notating the number of bytes it was encoded to.
     *
     * @return the variable length integer value that was read.
     */
	public long readSizedVarInt() {
		int[] sizes = {0};
		int bytes = (int)readVarIntNoLength();
		long value = readVarInt(sizes);
		if (bytes != sizes[0]) {
			throw new ArgumentException(-1, "Failed to decode length and variable length integer.");
		}

		return value;
	}
	/**
	 * Writes a pair of variable length integer values.  First of the two v-int follows notation of a
	 * regular v-int where the size of an item is identified by 2 most significant bits.  Second is written
	 * as a sized v-int providing the actual number of bytes in the sized v-int level.
	 *
	 * @param first   the value written as a regular v-int
	 * @param second  the value written as a sized v-int
	 */
	public void writeVarIntPair(long first, long second) {
		writeVarInt(first);
		writeSizedVarInt(second);
	}

    /**
     * Writes a byte array to the underlying buffer prefixing it with a v-int of the byte array length.
     *
     * @param value    byte array value
     */
	public void writeLengthPrefixedBytes(byte[] value) {
		writeVarInt(value.length);
		if (value.length > 0) {
			super.writeBytes(value); 	    
		}
	}

    /**
     * Resets the buffer to initial state.
     */
	@Override
	public void reset() {
		position = 0;
		limit = 0;
	}
}
