/*
 * Decodes fixed-layout fields from a ByteBuffer: strings through one of two Codec instances, raw
 * bytes by direct copy, and numbers and composite records through static Codec helpers at
 * caller-given offsets. String and byte reads seek to the current position plus offset and restore
 * the position in finally, so the position is unchanged after the call returns or throws.
 */
package SyviTra;

import java.nio.ByteBuffer;

//@cs-
class BufferRecordReader {
	private Codec primaryReader;
	private Codec fallbackReader;

	public BufferRecordReader(Codec first, Codec second) {
		primaryReader = first;
		fallbackReader = second;
	}

	/**
	 * With position 10 and offset 4 the codec decodes length bytes starting at byte 14, and the
	 * finally block puts the position back to 10 even if decoding throws.
	 */
	public String readStringPrimary(ByteBuffer source, int offset, int length) throws Exception {
		int pos = source.position();
		try {
			source.position(pos + offset);
			return primaryReader.decodeBytes(source, length);
		} finally {
			source.position(pos);
		}
	}

	/**
	 * Same positioning as readStringPrimary, but decodes with the second codec given to the
	 * constructor.
	 */
	public String readStringFallback(ByteBuffer source, int offset, int length) throws Exception {
		int pos = source.position();
		try {
			source.position(pos + offset);
			return fallbackReader.decodeBytes(source, length);
		} finally {
			source.position(pos);
		}
	}

	/**
	 * If fewer than length bytes remain after the seek, get throws BufferUnderflowException, and
	 * the finally block still restores the original position.
	 */
	public byte[] readBytes(ByteBuffer source, int offset, int length) {
		int pos = source.position();
		try {
			byte[] buf = new byte[length];
			source.position(pos + offset);
			source.get(buf, 0, length);
			return buf;
		} finally {
			source.position(pos);
		}
	}

	public byte readBoolean(ByteBuffer source, int offset) {
		// Any nonzero value, including bytes 0x80 to 0xFF that read as negative, maps to 1. Zero
		// maps to 0.
		return Codec.readNativeByte(source, offset) != 0 ? ((byte) 1) : ((byte) 0);
	}

	public byte readByte(ByteBuffer source, int offset) {
		return Codec.readNativeByte(source, offset);
	}

	public short readShort(ByteBuffer source, int offset) {
		return Codec.readNativeShort(source, offset);
	}

	public int readInt(ByteBuffer source, int offset) {
		return Codec.readNativeInt(source, offset);
	}

	public long readLong(ByteBuffer source, int offset) {
		return Codec.readNativeLong(source, offset);
	}

	public float readFloat(ByteBuffer source, int offset) {
		return Codec.readNativeFloat(source, offset);
	}

	public double readDouble(ByteBuffer source, int offset) {
		return Codec.readNativeDouble(source, offset);
	}

	/**
	 * The record spans 19 bytes: precision, scale and sign at offsets 0 to 2, then 16 bytes of val
	 * from offset 3.
	 */
	public FlagRecord readFlagRecord(ByteBuffer source, int offset) throws Exception {
		FlagRecord item = new FlagRecord();
		item.precision = Codec.readNativeByte(source, offset);
		item.scale = Codec.readNativeByte(source, offset + 1);
		item.sign = Codec.readNativeByte(source, offset + 2);
		item.val = Codec.readNativeBytes(source, offset + 3, 16);
		return item;
	}

	public DateValue readDateValue(ByteBuffer source, int offset) throws Exception {
		DateValue item = new DateValue();
		item.year = Codec.readNativeShort(source, offset);
		item.month = Codec.readNativeShort(source, offset + 2);
		item.day = Codec.readNativeShort(source, offset + 4);
		return item;
	}

	public ShortTripletRecord readShortTripletRecord(ByteBuffer source, int offset) throws Exception {
		ShortTripletRecord item = new ShortTripletRecord();
		item.hour = Codec.readNativeShort(source, offset);
		item.minute = Codec.readNativeShort(source, offset + 2);
		item.second = Codec.readNativeShort(source, offset + 4);
		return item;
	}

	/**
	 * Shorts sit at 0, 2 and 4 and fraction is an int at offset 8, so bytes 6 and 7 are skipped.
	 */
	public ShortsAndIntRecord readShortsAndIntRecord(ByteBuffer source, int offset) throws Exception {
		ShortsAndIntRecord item = new ShortsAndIntRecord();
		item.hour = Codec.readNativeShort(source, offset);
		item.minute = Codec.readNativeShort(source, offset + 2);
		item.second = Codec.readNativeShort(source, offset + 4);
		item.fraction = (int) (0xFFFFFFFF & Codec.readNativeInt(source, offset + 8));
		return item;
	}

	/**
	 * Six shorts fill bytes 0 to 11, year through second, and fraction follows directly as an int
	 * at offset 12, for 16 bytes in all.
	 */
	public SixShortRecord readSixShortRecord(ByteBuffer source, int offset) throws Exception {
		SixShortRecord item = new SixShortRecord();
		item.year = Codec.readNativeShort(source, offset);
		item.month = Codec.readNativeShort(source, offset + 2);
		item.day = Codec.readNativeShort(source, offset + 4);
		item.hour = Codec.readNativeShort(source, offset + 6);
		item.minute = Codec.readNativeShort(source, offset + 8);
		item.second = Codec.readNativeShort(source, offset + 10);
		item.fraction = (int) (0xFFFFFFFF & Codec.readNativeInt(source, offset + 12));
		return item;
	}

	/**
	 * The value spans 16 bytes: an int at 0, shorts at 4 and 6, then 8 raw bytes from offset 8.
	 */
	public GuidValue readGuidValue(ByteBuffer source, int offset) throws Exception {
		GuidValue item = new GuidValue();
		item.data1 = Codec.readNativeInt(source, offset);
		item.data2 = Codec.readNativeShort(source, offset + 4);
		item.data3 = Codec.readNativeShort(source, offset + 6);
		item.data4 = Codec.readNativeBytes(source, offset + 8, 8);
		return item;
	}
}
