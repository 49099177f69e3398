package SyviTra;

/**
 * The definition of a simple element: its data type qualifier (AN, ID, N2, ...) and lengths.
 */
class SimpleElementDef {
	private final String name;
	private final int minLength;
	private final int maxLength;

	SimpleElementDef(String name, int minLength, int maxLength) {
		this.name = name;
		this.minLength = minLength;
		this.maxLength = maxLength;
	}

	/** The data type qualifier. */
	public String getName() {
		return name;
	}

	public int getMinLength() {
		return minLength;
	}

	public int getMaxLength() {
		return maxLength;
	}
}
