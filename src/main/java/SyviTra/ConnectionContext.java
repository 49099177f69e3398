package SyviTra;

/**
 * An open connection as its provider's scripts see it: its settings, and the options read from
 * them.
 */
public class ConnectionContext {
	private final ConnectionSettings4 settings;

	public ConnectionContext(ConnectionSettings4 settings) {
		this.settings = settings;
	}

	public ConnectionSettings4 getSettings() {
		return settings;
	}

	public boolean getBoolean(String name, boolean defaultValue) {
		return settings == null ? defaultValue : settings.getBoolean(name, defaultValue);
	}
}
