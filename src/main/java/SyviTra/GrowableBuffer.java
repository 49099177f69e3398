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

	/** Bytes are held one per char (0 to 255), so getBytes gives back what was appended. */
	public void append(byte b) {
		text.append((char) (b & 0xff));
	}

	public void append(byte[] data, int length) {
		for (int i = 0; i < length; i++)
			append(data[i]);
	}

	public int length() {
		return text.length();
	}

	public byte[] getBytes() {
		return text.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}
}
