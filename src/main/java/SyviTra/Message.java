package SyviTra;

/**
 * A published message: its type and its text.
 */
public class Message {
	private final int type;
	private final String text;

	public Message(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
