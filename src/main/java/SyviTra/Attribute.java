package SyviTra;

/**
 * An attribute of an XML element: its namespace prefix ("" without one), its name and its value.
 */
class Attribute {
	private String prefix = "";
	private String name = "";
	private String value = "";

	public String getPrefix() {
		return prefix;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
