package SyviTra;

/**
 * An element's place in a segment or composite: its element id, 1-based position, requirement,
 * usage mark, and length and decimal overrides (-1 when unset).
 */
class ElementRef {
	private final String elementId;
	private final int position;
	private final char requirement;
	private final int typeCode;
	private final int minLength;
	private final int maxLength;
	private final int decimals;

	ElementRef(String elementId, int position, char requirement, int typeCode, int minLength, int maxLength, int decimals) {
		this.elementId = elementId;
		this.position = position;
		this.requirement = requirement;
		this.typeCode = typeCode;
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.decimals = decimals;
	}

	public String getElementId() {
		return elementId;
	}

	public int getPosition() {
		return position;
	}

	public char getRequirement() {
		return requirement;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public int getMinLength() {
		return minLength;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public int getDecimals() {
		return decimals;
	}
}
