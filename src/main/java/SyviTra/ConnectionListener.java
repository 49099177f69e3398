package SyviTra;

/**
 * Receives the log messages of a connection.
 */
public interface ConnectionListener {
	/**
	 * Logs a message of the given verbosity (lower is more important) and category.
	 */
	void log(int verbosity, LogCategory category, String message);

	/**
	 * Logs a message pattern with its arguments filled in at {0}, {1} and so on.
	 */
	default void log(int verbosity, LogCategory category, String message, Object... args) {
		log(verbosity, category, args.length == 0 ? message : Messages.format(message, args));
	}

	/**
	 * Whether messages of this verbosity and category are written; a listener that does not say
	 * takes them all.
	 */
	default boolean isLoggable(int verbosity, LogCategory category) {
		return true;
	}

	/**
	 * A status change of a config the listener watches.
	 */
	default void onStatus(int type, int state, boolean[] flags) {
		log(3, LogCategory.INFO, "Status " + type + ": " + state);
	}

	/**
	 * An event of a config's connection; the token is not logged.
	 */
	default void onEvent(int code, String subtype, String reason, long duration, String connectionId, String sessionId, String token) {
		log(3, LogCategory.INFO, "Event " + code + " " + subtype + ": " + reason + " (" + duration + " ms, connection " + connectionId + ", session " + sessionId + ")");
	}
}
