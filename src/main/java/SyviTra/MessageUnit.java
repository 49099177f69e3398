package SyviTra;

/**
 * One unit of an ebMS Messaging header: a user message or a signal
 * (a pull request, a receipt).
 */
class MessageUnit {
	private final boolean userMessage;
	private final String messageId;

	MessageUnit(boolean userMessage, String messageId) {
		this.userMessage = userMessage;
		this.messageId = messageId;
	}

	public boolean isUserMessage() {
		return userMessage;
	}

	public String getMessageId() {
		return messageId;
	}
}
