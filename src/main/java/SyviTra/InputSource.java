package SyviTra;

/**
 * The text of an EDI interchange and how far it has been read.
 */
class InputSource {
	private final String text;
	private int position;

	InputSource(String text) {
		this.text = text;
	}

	public boolean isAtStart() {
		return position == 0;
	}

	public String remaining() {
		return text.substring(position);
	}

	public void advance(int count) {
		position = Math.min(text.length(), position + count);
	}
}
