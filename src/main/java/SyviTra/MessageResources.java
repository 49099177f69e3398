package SyviTra;

/**
 * What a provider formats its values and messages with: the converter that reads dates, times
 * and numbers in the connection's formats.
 */
class MessageResources {
	private final DefaultValueConverter formatter;

	public MessageResources(DefaultValueConverter formatter) {
		this.formatter = formatter;
	}

	public DefaultValueConverter getFormatter() {
		return formatter;
	}
}
