package SyviTra;

/**
 * Makes the ConnectionConfig that one HTTP call, or one record of named values, starts from.
 */
public final class ConfigFactory {
	private ConfigFactory() {
	}

	/** A new config with no values set. */
	public static ConnectionConfig create() {
		return new ConnectionConfig();
	}
}
