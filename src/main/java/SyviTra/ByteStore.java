package SyviTra;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte array for BufferedOutput; the JDK's ByteArrayOutputStream does the work.
 */
class ByteStore extends ByteArrayOutputStream {
	void writeByte(byte value) {
		write(value);
	}

	void writeBytes(byte[] bytes, int offset, int length) {
		write(bytes, offset, length);
	}
}
