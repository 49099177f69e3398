package SyviTra;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads little-endian bit fields from bytes buffered from an InputStream.
 */
class BitStreamReader {
	byte[] buffer = new byte[65536];
	int bitPosition = 0;
	int byteCount = 0;
	
	public BitStreamReader() {}
	
	public void compact()
	{
		// move remaining byte's contents to the start of the buffer
		int qwidx = bitPosition/8;
		byteCount -= qwidx;
		System.arraycopy(buffer, qwidx, buffer, 0, byteCount);
		bitPosition %= 8;
	}
	
	/**
	 * Checks whether the bit position has reached the buffered data rounded down to the alignment.
	 * @param byteAlignment - alignment by bytes
	 * @return bitPosition >= 8 * (byteCount rounded down to a multiple of byteAlignment)
	 */
	public boolean hasAlignedBits(int byteAlignment)
	{
		// With byteCount 10 and alignment 4, the limit is 8 bytes, which is 64 bits.
		int bitsWithAlignment = ((byteCount - byteCount % byteAlignment)<< 3);
		return bitPosition >= bitsWithAlignment;
	}
	
	public int fill(InputStream stream) throws IOException
	{
		compact();
		// One byte is kept free, presumably so readBits can touch three bytes near the end.
		int bytesRead = stream.read(buffer, byteCount, buffer.length - byteCount - 1);
		if (bytesRead <= 0)
			return bytesRead;
		byteCount += bytesRead;
		return bytesRead;
	}
	
	public int bitsAvailable()
	{
		return (byteCount - (bitPosition/8)) * 8  - bitPosition % 8;
	}
	
	public int readBits(int numOfBits)
	{
		int qwidx = bitPosition / 8;
		// Reads three bytes, so one call returns at most 24 minus (bitPosition % 8) bits, and the
		// two following bytes must be in the array.
		int value = (buffer[qwidx] & 0xFF  | (buffer[qwidx + 1] & 0xFF) << 8 | (buffer[qwidx + 2] & 0xFF) << 16);
		value >>= bitPosition % 8; 
		// Masks to numOfBits; the shift count is taken mod 32, so 32 would mask everything away.
		value  = value & ~(0xFFFFFFFF << numOfBits);
		bitPosition += numOfBits;
		return value;
	}
	
	public void alignTo(int byteAlignment)
	{
		int totalBitsToConsume = (bitPosition - 1 + byteAlignment * 8);
		// Rounds bitPosition up to the next multiple of byteAlignment*8; an already aligned
		// position stays put. E.g. 9 with alignment 1 gives 16.
		bitPosition = bitPosition - 1 + byteAlignment * 8 - totalBitsToConsume % (byteAlignment * 8);    
	}
}
