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

	public boolean isGet() {
		return value == null;
	}

	public String getValue() {
		return value;
	}

	public boolean getBoolean() {
		return "true".equalsIgnoreCase(value) || "1".equals(value);
	}
}
