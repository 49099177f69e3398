package SyviTra;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One part of a multipart message: its header lines, a blank line and its content, read a byte at
 * a time.
 */
class Part {
	private final byte[] bytes;
	private int position = 0;

	Part(Map<String, String> headers, byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> h : headers.entrySet())
			sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
		sb.append("\r\n");
		out.writeBytes(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
		out.writeBytes(content);
		this.bytes = out.toByteArray();
	}

	/**
	 * The next byte (0-255), or -1 once the part is read.
	 */
	int readByte() {
		return position < bytes.length ? bytes[position++] & 0xff : -1;
	}
}
