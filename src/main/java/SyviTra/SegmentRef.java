package SyviTra;

/**
 * A segment's place in a message: its tag, requirement ('M', 'O', ... or 0), usage mark (the
 * character code of a leading '!', '.', ... or 0), maximum repeat, position index ('@n'), mask
 * number ('*n', 0 for none) and loop nesting level.
 */
class SegmentRef {
	private final String tag;
	private final char requirement;
	private final int typeCode;
	private final int maxRepeat;
	private final int positionIndex;
	private final int position;
	private final int level;

	SegmentRef(String tag, char requirement, int typeCode, int maxRepeat, int positionIndex, int position, int level) {
		this.tag = tag;
		this.requirement = requirement;
		this.typeCode = typeCode;
		this.maxRepeat = maxRepeat;
		this.positionIndex = positionIndex;
		this.position = position;
		this.level = level;
	}

	/** A maxOccurs value: "unbounded" is 0 (as "&gt;1" in the list form), none is 1. */
	static int parseMaxOccurs(String max) {
		return max.equals("unbounded") ? 0 : max.length() > 0 ? Integer.parseInt(max) : 1;
	}

	public String getTag() {
		return tag;
	}

	public char getRequirement() {
		return requirement;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public int getMaxRepeat() {
		return maxRepeat;
	}

	public int getPositionIndex() {
		return positionIndex;
	}

	public int getPosition() {
		return position;
	}

	public int getLevel() {
		return level;
	}
}
