package SyviTra;

import java.io.IOException;
import java.util.Base64;

/**
 * Base64 decoding by blocks for EncodingInputStream: each 3 output bytes take 4 input characters.
 * The JDK's decoder does the work. A left-open last chunk (no '=' padding) is accepted only when
 * the codec was created to allow it.
 */
class BlockCodec {
	private final boolean leaveChunkOpen;

	private BlockCodec(boolean leaveChunkOpen) {
		this.leaveChunkOpen = leaveChunkOpen;
	}

	static BlockCodec create(boolean leaveChunkOpen) {
		return new BlockCodec(leaveChunkOpen);
	}

	int getBlockSize() {
		return 3;
	}

	/** The input characters that give length output bytes, length being a multiple of the block size. */
	int inputLengthFor(int length) {
		return length / 3 * 4;
	}

	byte[] decode(byte[] input, int length) throws IOException {
		try {
			return Base64.getDecoder().decode(java.util.Arrays.copyOf(input, length));
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	byte[] decodeFinal(byte[] input, int length) throws IOException {
		if (!leaveChunkOpen && length % 4 != 0) {
			throw new IOException("Base64 input ends inside a padded chunk");
		}
		return decode(input, length);
	}
}
