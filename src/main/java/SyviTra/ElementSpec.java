package SyviTra;

/**
 * One element position of a mask: its usage marker ('#', '-', '@', ... or 0), requirement code
 * ('M', 'C', 'X', 'O' or 0), length and decimal overrides (-2 when unset), and the mask number to
 * apply to a composite (0 for none).
 */
class ElementSpec {
	private final char marker;
	private final char requirementCode;
	private final int minLength;
	private final int maxLength;
	private final int decimals;
	private final int subRuleIndex;

	ElementSpec(char marker, char requirementCode, int minLength, int maxLength, int decimals, int subRuleIndex) {
		this.marker = marker;
		this.requirementCode = requirementCode;
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.decimals = decimals;
		this.subRuleIndex = subRuleIndex;
	}

	public char getMarker() {
		return marker;
	}

	public char getRequirementCode() {
		return requirementCode;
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

	public int getSubRuleIndex() {
		return subRuleIndex;
	}
}
