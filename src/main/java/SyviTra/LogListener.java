package SyviTra;

/** A LogWriter under the signer's names. */
interface LogListener extends LogWriter {
	int getLogLevel();

	boolean isLoggingEnabled();

	void log(int level, String message, String category);

	default int getLevel() {
		return getLogLevel();
	}

	default boolean isEnabled() {
		return isLoggingEnabled();
	}

	default void write(int level, String message, String category) {
		log(level, message, category);
	}
}
