package SyviTra;

/**
 * Joins an OAuth call to the connection it signs in: its log verbosity and its log.
 */
final class OAuthHelper {
	private OAuthHelper() {
	}

	/** The connection's Verbosity setting, where it has one, becomes the call's. */
	static void syncVerbosity(ConnectionConfig config, ProviderSession connection) {
		if (!StringUtils.isEmpty(connection.getProperty("Verbosity")))
			config.setProperty("verbosity", connection.getProperty("Verbosity"));
	}

	/** The request's lines go to the log of the request's connection, in the OAUTH category. */
	static ConnectionListener getLogger(OAuthRequest request) {
		ActionLogger logger = ((ProviderSession) request.getAttribute("connection")).getLogger();
		return new ConnectionListener() {
			public void log(int verbosity, LogCategory category, String message) {
				logger.log(verbosity, LogCategory.OAUTH, "%s", message);
			}

			public boolean isLoggable(int verbosity, LogCategory category) {
				return logger.isEnabled(verbosity, LogCategory.OAUTH);
			}
		};
	}
}
