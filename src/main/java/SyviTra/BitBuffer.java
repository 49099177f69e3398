/*
 * Packs bit fields of varying width into a growable byte array, least significant bits first, then
 * lets callers drain the finished bytes with read. Writes go through bitBuffer and are emitted two
 * bytes at a time; flushBits or read push out any partial bits.
 */
package SyviTra;

public class BitBuffer {
	protected byte buffer[] = new byte[33068];
	int readPos;
	int writePos;
	int bitBuffer;
	int bitCount;
	/**
	 * Kept 20 bytes below the buffer length so a write that passes the check still has room for
	 * its two bytes; grow restores the same margin.
	 */
	int flushLimit = 33048;

	public void reset() {
		this.readPos = 0;
		this.writePos = 0;
		this.bitBuffer = 0;
		this.bitCount = 0;
	}

	public void grow() {
		// Doubles capacity and copies the existing bytes, so read and write positions stay valid.
		byte[] newBuffer = new byte[this.buffer.length * 2];
		System.arraycopy(this.buffer, 0, newBuffer, 0, this.buffer.length);
		this.buffer = newBuffer;
		this.flushLimit = this.buffer.length - 20;
	}

	public void flushBits() {
		// Flushing can emit two bytes but grows only when the buffer is already full.
		if (this.writePos == this.buffer.length)
			grow();
		if (this.bitCount > 0)
			this.buffer[this.writePos++] = (byte) this.bitBuffer;
		if (this.bitCount > 8)
			this.buffer[this.writePos++] = (byte) (this.bitBuffer >> 8);
		this.bitBuffer = 0;
		this.bitCount = 0;
	}

	public void writeBits(int bits, int count) {
		// bits must have nothing set above count bits, or the extra bits spill into the next
		// field. For example writeBits(5,3) then writeBits(0x1FFF,13) gives 0xFFFD and 16 bits,
		// emitted as 0xFD, then 0xFF.
		this.bitBuffer |= bits << this.bitCount;
		this.bitCount += count;
		if (this.bitCount >= 16) {
			if (this.writePos > this.flushLimit) {
				grow();
			}
			this.buffer[this.writePos++] = (byte) this.bitBuffer;
			this.buffer[this.writePos++] = (byte) (this.bitBuffer >> 8);
			this.bitBuffer >>>= 16;
			this.bitCount -= 16;
		}
	}

	public boolean isEmpty() {
		return (this.writePos == 0);
	}

	public int read(byte[] destBuffer, int destOffset, int destLength) {
		// At most one whole pending byte is moved into the buffer; a partial byte stays pending
		// until flushBits.
		if (this.bitCount >= 8) {
			this.buffer[this.writePos++] = (byte) this.bitBuffer;
			this.bitBuffer >>>= 8;
			this.bitCount -= 8;
		}
		int count = Math.min(destLength, this.writePos - this.readPos);
		System.arraycopy(this.buffer, this.readPos, destBuffer, destOffset, count);
		this.readPos += count;
		// Once everything written has been read, both positions return to zero, so the space is
		// reused without growing.
		if (this.readPos == this.writePos) {
			this.writePos = 0;
			this.readPos = 0;
		}
		return count;
	}
}
