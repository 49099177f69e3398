package SyviTra;

import java.util.Vector;

/**
 * Reads and writes a block of MIME header lines ("Name: value", a line starting with a space or
 * tab continuing the one before).
 */
final class HeaderParser {
	private HeaderParser() {
	}

	/** Adds the block's header fields to headers, in order; a line without a colon is skipped. */
	static void parse(Vector<HeaderField> headers, String block) {
		if (block == null)
			return;
		HeaderField last = null;
		for (String line : block.split("\r?\n")) {
			if (!line.isEmpty() && (line.charAt(0) == ' ' || line.charAt(0) == '\t') && last != null) {
				last.setValue(last.getValue() + " " + line.trim());
				continue;
			}
			int colon = line.indexOf(':');
			if (colon > 0) {
				last = new HeaderField(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
				headers.add(last);
			}
		}
	}

	/** The first field of the name, matched without regard to case, or null. */
	static HeaderField find(Vector<HeaderField> headers, String name) {
		for (HeaderField h : headers)
			if (h.getName().equalsIgnoreCase(name))
				return h;
		return null;
	}

	static String join(Vector<HeaderField> headers) {
		StringBuilder sb = new StringBuilder();
		for (HeaderField h : headers)
			sb.append(h.getName()).append(": ").append(h.getValue()).append("\r\n");
		return sb.toString();
	}
}
