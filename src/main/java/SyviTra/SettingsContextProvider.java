package SyviTra;

/**
 * The connection's settings as "_connection.Name" values.
 */
public class SettingsContextProvider implements ContextProvider {
	private final ConnectionSettings4 settings;

	public SettingsContextProvider(ConnectionSettings4 settings) {
		this.settings = settings;
	}

	@Override
	public Object lookup(String name) {
		return settings != null && name.startsWith("_connection.") ? settings.getProperty(name.substring("_connection.".length())) : null;
	}
}
