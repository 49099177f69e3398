package SyviTra;

/**
 * A script tag written where it is not allowed, or with attributes it does not take.
 */
public class ScriptSyntaxException extends ConfigException {
	private final int position;

	public ScriptSyntaxException(String code, String message, ScriptNode node) {
		super(code, node == null ? message : message + " (position " + node.position + ")");
		this.position = node == null ? -1 : node.position;
	}

	public int getPosition() {
		return position;
	}
}
