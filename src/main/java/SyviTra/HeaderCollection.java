package SyviTra;

import java.util.Vector;

/**
 * The header lines of an HTTP message, by position. normalize() writes each name in its usual
 * form ("content-type" becomes "Content-Type").
 */
class HeaderCollection {
	private final Vector<HeaderField> headers = new Vector<HeaderField>();

	public void parse(String block) {
		HeaderParser.parse(headers, block);
	}

	public void normalize() {
		for (int i = 0; i < headers.size(); i++) {
			StringBuilder name = new StringBuilder(headers.get(i).getName().toLowerCase());
			for (int c = 0; c < name.length(); c++)
				if (c == 0 || name.charAt(c - 1) == '-')
					name.setCharAt(c, Character.toUpperCase(name.charAt(c)));
			headers.set(i, new HeaderField(name.toString(), headers.get(i).getValue()));
		}
	}

	public int size() {
		return headers.size();
	}

	public String getName(int index) {
		return headers.get(index).getName();
	}

	public String getValue(int index) {
		return headers.get(index).getValue();
	}
}
