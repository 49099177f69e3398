package SyviTra;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One part of a multipart message: its header lines, a blank line and its content, read a byte at
 * a time; a parsed part also gives its header block, content type and body.
 */
class Part {
	private final byte[] bytes;
	private int position = 0;
	private final String headerBlock;
	private byte[] body;
	private boolean decoded;

	Part(Map<String, String> headers, byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> h : headers.entrySet())
			sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
		this.headerBlock = sb.toString();
		this.body = content;
		sb.append("\r\n");
		out.writeBytes(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
		out.writeBytes(content);
		this.bytes = out.toByteArray();
	}

	Part(String headerBlock, byte[] body) {
		this.headerBlock = headerBlock;
		this.body = body;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes((headerBlock + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.writeBytes(body);
		this.bytes = out.toByteArray();
	}

	/** A part as it stands between two boundary lines: headers, a blank line, the body. */
	static Part parse(String raw) {
		if (raw.startsWith("\r\n") || raw.startsWith("\n"))
			return new Part("", raw.substring(raw.startsWith("\r\n") ? 2 : 1).getBytes(StandardCharsets.ISO_8859_1));
		java.util.regex.Matcher blank = java.util.regex.Pattern.compile("\r?\n\r?\n").matcher(raw);
		if (!blank.find())
			return new Part(raw, BaseKey.EMPTY);
		return new Part(raw.substring(0, blank.start()) + "\r\n", raw.substring(blank.end()).getBytes(StandardCharsets.ISO_8859_1));
	}

	String getHeaderBlock() {
		return headerBlock;
	}

	byte[] getBody() {
		return body;
	}

	/** The media type of the Content-Type header, without parameters; text/plain when there is none. */
	String getContentType() {
		java.util.Vector<HeaderField> headers = new java.util.Vector<HeaderField>();
		HeaderParser.parse(headers, headerBlock);
		String type = HeaderUtils.getValue(headers, "Content-Type");
		return type.isEmpty() ? "text/plain" : type.split(";")[0].trim();
	}

	/** Undoes a base64 Content-Transfer-Encoding of the body, once. */
	void decodeTransfer() {
		java.util.Vector<HeaderField> headers = new java.util.Vector<HeaderField>();
		HeaderParser.parse(headers, headerBlock);
		if (!decoded && HeaderUtils.getValue(headers, "Content-Transfer-Encoding").equalsIgnoreCase("base64"))
			body = java.util.Base64.getMimeDecoder().decode(body);
		decoded = true;
	}

	/** Reads the part again from its first byte. */
	void rewind() {
		position = 0;
	}

	/**
	 * The next byte (0-255), or -1 once the part is read.
	 */
	int readByte() {
		return position < bytes.length ? bytes[position++] & 0xff : -1;
	}
}
