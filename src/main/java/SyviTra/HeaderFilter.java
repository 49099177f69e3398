package SyviTra;

import java.nio.charset.StandardCharsets;

/**
 * Strips MIME headers ahead of the content: bytes are held until the blank line that ends the
 * headers, and a "Content-Transfer-Encoding: base64" header is noted. Content that starts with the
 * gzip magic has no headers and passes through untouched.
 */
class HeaderFilter {
	private byte[] held = new byte[0];
	private boolean done;
	private boolean base64;
	private byte[] data;
	private int offset;
	private int length;

	/** Returns true when the input was replaced by getData, getOffset and getLength. */
	public boolean process(byte[] input, int off, int len) {
		if (done)
			return false;
		byte[] all = new byte[held.length + len];
		System.arraycopy(held, 0, all, 0, held.length);
		System.arraycopy(input, off, all, held.length, len);
		if (all.length >= 2 && (all[0] & 0xff) == 0x1f && (all[1] & 0xff) == 0x8b)
			return release(all, 0);
		String text = new String(all, StandardCharsets.ISO_8859_1);
		int end = text.indexOf("\r\n\r\n");
		int skip = 4;
		if (end < 0 || (text.indexOf("\n\n") >= 0 && text.indexOf("\n\n") < end)) {
			end = text.indexOf("\n\n");
			skip = 2;
		}
		if (end < 0) {
			held = all;
			data = all;
			offset = 0;
			length = 0;
			return true;
		}
		base64 = text.substring(0, end).toLowerCase().contains("content-transfer-encoding: base64");
		return release(all, end + skip);
	}

	private boolean release(byte[] all, int start) {
		done = true;
		held = new byte[0];
		data = all;
		offset = start;
		length = all.length - start;
		return true;
	}

	/** At the end: the bytes still held when no header end was found, else null. */
	public byte[] flush() {
		done = true;
		byte[] res = held.length > 0 ? held : null;
		held = new byte[0];
		return res;
	}

	public boolean isBase64() {
		return base64;
	}

	public byte[] getData() {
		return data;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}
}
