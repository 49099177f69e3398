package SyviTra;

/**
 * One attribute of a parsed script tag, as an argument of its operation.
 */
public class ScriptAttribute {
	private final String name;
	private final String value;

	public ScriptAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
