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
}
