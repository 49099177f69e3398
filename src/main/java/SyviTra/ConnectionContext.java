package SyviTra;

/**
 * An open connection as its provider's scripts see it: its settings, and the options read from
 * them.
 */
public class ConnectionContext {
	private final ProviderSession settings;

	public ConnectionContext(ProviderSession settings) {
		this.settings = settings;
	}

	public ProviderSession getSettings() {
		return settings;
	}

	public boolean getBoolean(String name, boolean defaultValue) {
		return settings == null ? defaultValue : settings.getBoolean(name, defaultValue);
	}
}
