package SyviTra;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Receives the output of an encoder or coder stage and writes it to a stream. write reports a
 * failure unchecked, so coder stages can call it from code that declares no IOException.
 */
class OutputSink {
	protected OutputStream out;

	OutputSink(OutputStream out) {
		this.out = out;
	}

	public void write(byte[] data, int offset, int length) {
		try {
			writeBytes(data, offset, length);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void writeBytes(byte[] data, int offset, int length) throws IOException {
		out.write(data, offset, length);
	}

	public void writeByte(byte b) throws IOException {
		writeBytes(new byte[] { b }, 0, 1);
	}

	/** Called once the encoder has written everything it holds. */
	public void complete() throws IOException {
		flush();
	}

	public void flush() throws IOException {
		out.flush();
	}
}
