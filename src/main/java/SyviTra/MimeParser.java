package SyviTra;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Splits a MIME entity, given as its header block and its content, into its parts: a multipart
 * entity at its boundary lines, any other as one part. selectPart undoes a part's base64
 * transfer encoding. parse runs under the lock it was given; the listener, if any, hears the part
 * count.
 */
class MimeParser {
	private final ConnectionListener listener;
	private final Object lock;
	private String headerBlock = "";
	private byte[] content = BaseKey.EMPTY;
	private final Vector<HeaderField> headers = new Vector<HeaderField>();
	private final List<Part> parts = new ArrayList<Part>();

	MimeParser(ConnectionListener listener, Object lock) {
		this.listener = listener;
		this.lock = lock;
	}

	/** The header block; a bare value such as "multipart/report; boundary=x" is the Content-Type. */
	void setContentType(String block) {
		headerBlock = block == null ? "" : block;
	}

	void setContent(byte[] content) {
		this.content = content == null ? BaseKey.EMPTY : content;
	}

	String getContentType() {
		return headerBlock;
	}

	Vector<HeaderField> getHeaders() {
		return headers;
	}

	List<Part> getParts() {
		return parts;
	}

	Part getPart(int index) {
		return parts.get(index);
	}

	void selectPart(int index) {
		parts.get(index).decodeTransfer();
	}

	void parse() {
		synchronized (lock) {
			headers.clear();
			parts.clear();
			HeaderParser.parse(headers, headerBlock);
			if (headers.isEmpty() && !headerBlock.isBlank()) {
				headerBlock = "Content-Type: " + headerBlock.trim() + "\r\n";
				HeaderParser.parse(headers, headerBlock);
			}
			String type = HeaderUtils.getValue(headers, "Content-Type");
			String boundary = null;
			for (ParamField p : ParamField.parse(type))
				if (p.matches("boundary"))
					boundary = p.getValue();
			if (type.toLowerCase().startsWith("multipart/") && boundary != null)
				split(boundary);
			else
				parts.add(new Part(headerBlock, content));
			if (listener != null)
				listener.log(3, LogCategory.INFO, "MIME entity of " + parts.size() + " part(s)");
		}
	}

	/** The parts between the "--boundary" lines, up to the closing "--boundary--". */
	private void split(String boundary) {
		String text = new String(content, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int start = text.startsWith(delimiter) ? 0 : text.indexOf("\n" + delimiter);
		while (start >= 0) {
			int lineEnd = text.indexOf('\n', text.indexOf(delimiter, start));
			if (lineEnd < 0 || text.startsWith(delimiter + "--", text.indexOf(delimiter, start)))
				break;
			int next = text.indexOf("\n" + delimiter, lineEnd);
			if (next < 0)
				break;
			int end = next > 0 && text.charAt(next - 1) == '\r' ? next - 1 : next;
			parts.add(Part.parse(text.substring(lineEnd + 1, Math.max(end, lineEnd + 1))));
			start = next;
		}
	}
}
