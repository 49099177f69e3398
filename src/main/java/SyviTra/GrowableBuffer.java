package SyviTra;

/**
 * A text buffer that grows as text is added.
 */
public class GrowableBuffer {
	private final StringBuilder text = new StringBuilder();

	public void clear() {
		text.setLength(0);
	}

	public String getText() {
		return text.toString();
	}

	public void setText(String value) {
		text.setLength(0);
		if (value != null) {
			text.append(value);
		}
	}

	public void set(String value) {
		setText(value);
	}

	public boolean startsWith(String prefix) {
		return text.indexOf(prefix) == 0;
	}

	public boolean endsWith(String suffix) {
		return text.toString().endsWith(suffix);
	}

	public boolean contains(String part) {
		return text.indexOf(part) >= 0;
	}

	public boolean equalsText(String value) {
		return text.toString().equals(value);
	}

	public int lastIndexOf(String part) {
		return text.lastIndexOf(part);
	}

	/** Keeps only the text from start to end, in place. */
	public void substring(int start, int end) {
		setText(text.substring(start, end));
	}

	public void append(String value) {
		text.append(value);
	}

	/** Replaces every occurrence of the target with the replacement. */
	public void replace(String target, String replacement) {
		setText(text.toString().replace(target, replacement));
	}

	public void appendInt(int value) {
		text.append(value);
	}

	public void copyFrom(GrowableBuffer other) {
		setText(other.getText());
	}

	/** A new buffer holding the same text, for a clone that must not share this one. */
	public GrowableBuffer copy() {
		GrowableBuffer copy = new GrowableBuffer();
		copy.copyFrom(this);
		return copy;
	}

	public void setLength(int length) {
		text.setLength(length);
	}

	/** Bytes are held one per char (0 to 255), so getBytes gives back what was appended. */
	public void append(byte b) {
		text.append((char) (b & 0xff));
	}

	public void append(byte[] data, int length) {
		for (int i = 0; i < length; i++)
			append(data[i]);
	}

	public void setBytes(byte[] data) {
		setTruncatedBytes(data, data.length);
	}

	/** Holds the first length bytes of data. */
	public void setTruncatedBytes(byte[] data, int length) {
		clear();
		append(data, length);
	}

	public int length() {
		return text.length();
	}

	public byte[] getBytes() {
		return text.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/**
	 * Whether the value matches the text taken as a metadata search pattern: % stands for any run
	 * of characters, _ for one character and \ escapes the next one; case is ignored and a null
	 * value matches nothing.
	 */
	public boolean matches(String value) {
		if (value == null) {
			return false;
		}
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length()) {
				regex.append(java.util.regex.Pattern.quote(String.valueOf(text.charAt(++i))));
			} else if (c == '%' || c == '_') {
				regex.append(c == '%' ? ".*" : ".");
			} else {
				regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
			}
		}
		return java.util.regex.Pattern.compile(regex.toString(), java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL).matcher(value).matches();
	}
	public void append(char c) {
		text.append(c);
	}

	public void append(byte[] data) {
		append(data, data.length);
	}

	/** Appends length bytes of data from offset. */
	public void write(byte[] data, int offset, int length) {
		for (int i = 0; i < length; i++)
			append(data[offset + i]);
	}

	public char charAt(int index) {
		return text.charAt(index);
	}

	public void lowerCase() {
		setText(text.toString().toLowerCase());
	}

	public boolean equalsIgnoreCase(String value) {
		return text.toString().equalsIgnoreCase(value);
	}

	/** Whether the buffer holds exactly the first length bytes of data. */
	public boolean equalsBytes(byte[] data, int length) {
		return java.util.Arrays.equals(getBytes(), ByteUtils.copy(data, 0, length));
	}

	/** Reads the buffer as a decimal length (as before the ':' of a canonical S-expression string) and clears it. */
	public int parseLength() {
		int value = Integer.parseInt(text.toString().trim());
		clear();
		return value;
	}

	public void appendLong(long value) {
		text.append(value);
	}

	public int indexOf(String part) {
		return text.indexOf(part);
	}

	public boolean startsWithIgnoreCase(String prefix) {
		return text.length() >= prefix.length() && text.substring(0, prefix.length()).equalsIgnoreCase(prefix);
	}

	public boolean endsWithIgnoreCase(String suffix) {
		return text.length() >= suffix.length() && text.substring(text.length() - suffix.length()).equalsIgnoreCase(suffix);
	}
}
