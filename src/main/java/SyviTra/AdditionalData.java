package SyviTra;

/**
 * A mutable text holder that is kept and cleared in place; an empty holder reads as "".
 */
public class AdditionalData {
	private final StringBuilder text = new StringBuilder();

	public String get() {
		return text.toString();
	}

	public void set(String value) {
		text.setLength(0);
		if (value != null)
			text.append(value);
	}

	/** A new holder with the same text, for a clone that must not share this one. */
	public AdditionalData copy() {
		AdditionalData copy = new AdditionalData();
		copy.set(get());
		return copy;
	}

	public String getText() {
		return get();
	}

	public void setText(String value) {
		set(value);
	}

	public void appendText(String value) {
		text.append(value);
	}

	public void setFormat(String format, Object[] args) {
		set(String.format(format, args));
	}

	public int length() {
		return text.length();
	}

	public boolean equalsText(String value) {
		return text.toString().equals(value);
	}

	public void clear() {
		text.setLength(0);
	}

	/** Appends the text of format with each %s replaced by the next argument. */
	public void format(String format, String... args) {
		text.append(String.format(format, (Object[]) args));
	}

	public String getValue() {
		return get();
	}

	public void setValue(String value) {
		set(value);
	}

	public void append(String value) {
		text.append(value);
	}

	public char charAt(int index) {
		return text.charAt(index);
	}

	/** The index of the first occurrence of the part, or -1. */
	public int find(String part) {
		return text.indexOf(part);
	}

	public int indexOf(String part, int from) {
		return text.indexOf(part, from);
	}

	public boolean contentEquals(String value) {
		return equalsText(value);
	}

	public void append(char c) {
		text.append(c);
	}

	/** Whether the text is the value. */
	public boolean matches(String value) {
		return equalsText(value);
	}

	/** Whether the text, as a path, is the path or lies under it. */
	public boolean isUnder(String path) {
		return equalsText(path) || text.toString().startsWith(path.endsWith("/") ? path : path + "/");
	}

	/** Replaces the text with format with each %s replaced by the next argument. */
	public void setFormatted(String format, String... args) {
		set(String.format(format, (Object[]) args));
	}
}
