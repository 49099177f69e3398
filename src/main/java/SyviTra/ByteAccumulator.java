package SyviTra;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte buffer; the JDK's ByteArrayOutputStream does the work.
 */
class ByteAccumulator extends ByteArrayOutputStream {
	public ByteAccumulator() {
		super();
	}

	public ByteAccumulator(int size) {
		super(size);
	}

	public void append(byte[] data) {
		write(data, 0, data.length);
	}

	public void append(String text) {
		append(text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
	}
}
