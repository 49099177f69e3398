package SyviTra;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Raw deflate through java.util.zip.Inflater: feed input, then read until 0 comes back.
 */
class Decompressor {
	private Inflater inflater = new Inflater(true);

	public void feed(byte[] data, int offset, int length) {
		inflater.setInput(ByteUtils.copy(data, offset, length));
	}

	public int read(byte[] buffer, int offset, int length) {
		try {
			return inflater.inflate(buffer, offset, length);
		}
		catch (DataFormatException e) {
			throw new ParseException(e);
		}
	}

	public void end() {
		inflater.end();
	}
}
