package SyviTra;

/**
 * A code list that applies in one context: message, segment, hierarchical level, element position
 * and component position. An empty name or -1 matches anything.
 */
class CodeEntry {
	private final String code;
	private final String message;
	private final String segment;
	private final int level;
	private final int elementPosition;
	private final int subElementPosition;

	CodeEntry(String code, String message, String segment, int level, int elementPosition, int subElementPosition) {
		this.code = code;
		this.message = message;
		this.segment = segment;
		this.level = level;
		this.elementPosition = elementPosition;
		this.subElementPosition = subElementPosition;
	}

	/** The name of the code list. */
	public String getCode() {
		return code;
	}

	public boolean matches(String msgName, String segName, int segLevel, int elePos, int subElePos) {
		return (message.length() == 0 || message.equals(msgName)) && (segment.length() == 0 || segment.equals(segName))
				&& (level < 0 || level == segLevel) && (elementPosition < 0 || elementPosition == elePos)
				&& (subElementPosition < 0 || subElementPosition == subElePos);
	}
}
