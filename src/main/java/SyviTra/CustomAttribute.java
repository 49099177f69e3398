package SyviTra;

/**
 * One name/value attribute of an archive job. For the ZIP engine the name is an entry's name in
 * the archive and the value the local path it is added from or extracted to.
 */
class CustomAttribute {
	private String name = "";
	private String value = "";

	CustomAttribute() {
	}

	CustomAttribute(String value, String name) {
		this.value = value;
		this.name = name;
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
