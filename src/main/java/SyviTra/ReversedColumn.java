/*
 * Reads a bit field from fixed-width rows. Each row takes storageWidth / 8 bytes, so row 3 with a
 * 32-bit width starts at byte 12. The row's bytes are reversed in place unless the context's byte
 * order is 2. BitUtils then extracts bitLength bits from bitStart, as a converted value or a raw
 * one.
 */
package SyviTra;

class ReversedColumn extends ColumnReader {
	private int bitStart, bitLength, byteWidth;

	public ReversedColumn(StreamContext ctx, int length, int start, int storageWidth) {
		super(ctx);
		bitStart = start;
		bitLength = length;
		// Integer division drops leftover bits, so a width of 12 gives 1 byte per row.
		byteWidth = storageWidth / 8;
	}

	@Override
	public Object readObject(int rowIndex) throws Exception {
		int byteOffset = rowIndex * byteWidth;
		byte bytes[] = data
				.readBytes(byteOffset, byteWidth);
		if (getContext().getByteOrder() == 2) {
			return BitUtils.toValue(bytes, bitStart, bitLength);
		}
		reverseBytes(bytes);
		return BitUtils.toValue(bytes, bitStart, bitLength);
	}

	@Override
	public Object readRaw(int rowIndex) throws Exception {
		int byteOffset = rowIndex * byteWidth;
		byte bytes[] = data
				.readBytes(byteOffset, byteWidth);
		if (getContext().getByteOrder() == 2) {
			return BitUtils.toRawValue(bytes, bitStart, bitLength);
		}
		reverseBytes(bytes);
		return BitUtils.toRawValue(bytes, bitStart, bitLength);
	}

	// Reverses the byte order in place.
	private void reverseBytes(byte bytes[]) {
		// Swaps ends toward the middle; for an odd length the middle byte stays where it is.
		for (int i = 0; i < bytes.length / 2; i++) {
			byte b = bytes[bytes.length - i - 1];
			bytes[bytes.length - i - 1] = bytes[i];
			bytes[i] = b;
		}
	}
}
