package SyviTra;

/**
 * A named property being set on a config, or read from it when its value is null.
 */
public class ConfigProperty {
	private final String name;
	private final String value;

	public ConfigProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/** Whether this is the named property, without regard to case. */
	public boolean has(String name) {
		return this.name.equalsIgnoreCase(name);
	}

	public boolean isNamed(String name) {
		return has(name);
	}

	/** Whether the property is being read rather than set. */
	public boolean isRead() {
		return value == null;
	}

	public int getIntValue() {
		return Integer.parseInt(value.trim());
	}

	/** "True" or "1", without regard to case, is true. */
	public boolean getBooleanValue() {
		return value.trim().equalsIgnoreCase("true") || value.trim().equals("1");
	}
}
