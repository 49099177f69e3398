package SyviTra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The body of a response as it is built: written through getOutputStream, then, once finished,
 * read back (getInputStream, copyTo) with its length known. It starts with the given text.
 */
class ResponseBuffer {
	private ByteArrayOutputStream out;
	private byte[] data;

	ResponseBuffer(int initialSize, String initialText) {
		out = new ByteArrayOutputStream(Math.max(initialSize, 32));
		out.writeBytes(initialText.getBytes(StandardCharsets.UTF_8));
	}

	public OutputStream getOutputStream() {
		return out;
	}

	/** Ends writing; the body can be read from here on. */
	public void finish() {
		data = out.toByteArray();
		out = null;
	}

	public long getLength() {
		return data.length;
	}

	public InputStream getInputStream() {
		return new ByteArrayInputStream(data);
	}

	public void copyTo(ByteBuffer target) {
		target.append(data);
	}

	/** Drops the body. */
	public void close() {
		out = null;
		data = null;
	}
}
