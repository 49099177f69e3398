package SyviTra;

/**
 * One ebMS error of an AS4 exchange: its code ("EBMS:0006"), severity (0 warning, 1 failure), its
 * description and short description, and the message it refers to.
 */
class ErrorEntry {
	private final String code;
	private final int severity;
	private final String description;
	private final String shortDescription;
	private String refToMessageId = "";

	ErrorEntry(String code, int severity, String description, String shortDescription) {
		this.code = code;
		this.severity = severity;
		this.description = description;
		this.shortDescription = shortDescription;
	}

	public void setRefToMessageId(String messageId) {
		this.refToMessageId = messageId;
	}

	public String getDescription() {
		return description;
	}

	public boolean isFailure() {
		return severity != 0;
	}

	/** Writes the error as an eb:Error element. */
	void appendTo(StringBuilder xml) {
		xml.append("<eb:Error errorCode=\"").append(code).append("\" severity=\"").append(severity == 0 ? "warning" : "failure")
			.append("\" shortDescription=\"").append(shortDescription).append('"');
		if (!refToMessageId.isEmpty())
			xml.append(" refToMessageInError=\"").append(refToMessageId.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append('"');
		xml.append("><eb:Description>").append(description.replace("&", "&amp;").replace("<", "&lt;")).append("</eb:Description></eb:Error>");
	}
}
