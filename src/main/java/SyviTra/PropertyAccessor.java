package SyviTra;

/**
 * One get or set of a named component property: a null value means get.
 */
class PropertyAccessor {
	private String name;
	private String value;

	PropertyAccessor(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public boolean nameIs(String other) {
		return name.equalsIgnoreCase(other);
	}

	/** Whether the property is the named one; an index in brackets after the name, "Name[2]", is not compared. */
	public boolean is(String other) {
		int bracket = name.indexOf('[');
		return (bracket < 0 ? name : name.substring(0, bracket)).equalsIgnoreCase(other);
	}

	/** The index in brackets after the name, "Name[2]", or -1 when there is none. */
	public int getIndex() {
		int bracket = name.indexOf('[');
		return bracket < 0 || !name.endsWith("]") ? -1 : Integer.parseInt(name.substring(bracket + 1, name.length() - 1).trim());
	}

	public boolean matches(String other) {
		return is(other);
	}

	public String getName() {
		return name;
	}

	public boolean isGet() {
		return value == null;
	}

	public String getValue() {
		return value;
	}

	/** The value as given, not trimmed. */
	public String getRawValue() {
		return value;
	}

	public String getString() {
		return value;
	}

	public int getInt() {
		return Integer.parseInt(value.trim());
	}

	public boolean getBoolean() {
		return "true".equalsIgnoreCase(value) || "1".equals(value);
	}
}
