package SyviTra;

/**
 * How often and how soon a failed request is tried again, from the connection's settings.
 */
final class RetryPolicy {
	private RetryPolicy() {
	}

	/**
	 * The wait before the first retry, in milliseconds: ConnectRetryWaitTime seconds when that is
	 * above 0, else one second. Without settings the default applies.
	 */
	static int initialBackoff(ProviderSession settings) {
		int seconds = settings == null ? -1 : StringUtils.toInt(settings.getProperty("ConnectRetryWaitTime"), -1);
		return seconds > 0 ? seconds * 1000 : 1000;
	}

	/** How many times a failed request is tried again (RetryCount); none when it is not set. */
	static int retryCount(ProviderSession settings) {
		return settings.getInt("RetryCount", 0);
	}
}
