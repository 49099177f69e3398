package SyviTra;

/**
 * One header line of a MIME message or part: its name and value.
 */
class HeaderField {
	private final String name;
	private String value;

	HeaderField(String name, String value) {
		this.name = name;
		this.value = value;
	}

	String getName() {
		return name;
	}

	String getValue() {
		return value;
	}

	void setValue(String value) {
		this.value = value;
	}
}
