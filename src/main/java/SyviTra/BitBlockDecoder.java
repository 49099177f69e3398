package SyviTra;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the bytes decoded from a bit-packed source, a block at a time: when the decoded bytes are
 * used up, decodeBlock fills buffer with up to blockSize more, until originalLength bytes are out.
 * The source is read least significant bit first, from bit startBit on, and each block after the
 * first starts on a multiple of alignBits; codes are at most maxCodeBits long. Nothing is read
 * before the subclass has set tableInitialized and decodingEnabled.
 */
abstract class BitBlockDecoder extends InputStream {
	protected final Buffer buffer;
	protected boolean tableInitialized;
	protected boolean decodingEnabled;
	private final int alignBits;
	private final int blockSize;
	private int remaining;
	private int readPos;

	protected BitBlockDecoder(byte[] source, int maxCodeBits, int alignBits, int originalLength, int blockSize, int startBit) {
		this.buffer = new Buffer(source, startBit, maxCodeBits);
		this.alignBits = alignBits;
		this.remaining = originalLength;
		this.blockSize = blockSize;
	}

	/** Decodes the next block into buffer. */
	protected abstract void decodeBlock() throws Exception;

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (!tableInitialized || !decodingEnabled)
			throw new IOException("The decoder has no code table.");
		if (readPos == buffer.length) {
			if (remaining == 0)
				return -1;
			if (buffer.length > 0)
				buffer.bitPosition = (buffer.bitPosition + alignBits - 1) / alignBits * alignBits;
			buffer.startBlock(Math.min(blockSize, remaining));
			try {
				decodeBlock();
			} catch (Exception e) {
				throw new IOException(e.getMessage(), e);
			}
			remaining -= buffer.length;
			readPos = 0;
		}
		int n = Math.min(len, buffer.length - readPos);
		System.arraycopy(buffer.output, readPos, b, off, n);
		readPos += n;
		return n;
	}

	/** The packed bits and one block of decoded bytes. */
	static final class Buffer {
		final int maxCodeBits;
		private final byte[] source;
		int bitPosition;
		byte[] output = new byte[0];
		int length;

		Buffer(byte[] source, int bitPosition, int maxCodeBits) {
			this.source = source;
			this.bitPosition = bitPosition;
			this.maxCodeBits = maxCodeBits;
		}

		void startBlock(int size) {
			output = new byte[size];
			length = 0;
		}

		boolean isFull() {
			return length == output.length;
		}

		void put(int symbol) {
			output[length++] = (byte) symbol;
		}

		int readBit() throws ParseException {
			if (bitPosition >= source.length * 8)
				throw new ParseException("The packed data ends inside a code.");
			int bit = (source[bitPosition >> 3] >> (bitPosition & 7)) & 1;
			bitPosition++;
			return bit;
		}
	}
}
