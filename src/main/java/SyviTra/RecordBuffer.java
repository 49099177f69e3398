package SyviTra;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Bytes written one block after another, then read back from the start (after rewind) one AMQP
 * value at a time.
 */
class RecordBuffer {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ByteBuffer in = ByteBuffer.allocate(0);

	public void write(byte[] data) {
		out.writeBytes(data);
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}

	public void rewind() {
		in = ByteBuffer.wrap(out.toByteArray());
	}

	public int remaining() {
		return in.remaining();
	}

	ByteBuffer input() {
		return in;
	}
}
