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
}
