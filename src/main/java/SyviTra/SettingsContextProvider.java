package SyviTra;

/**
 * The connection's settings as "_connection.Name" values.
 */
public class SettingsContextProvider implements ContextProvider {
	private final ProviderSession settings;

	public SettingsContextProvider(ProviderSession settings) {
		this.settings = settings;
	}

	@Override
	public Object lookup(String name) {
		return settings != null && name.startsWith("_connection.") ? settings.getProperty(name.substring("_connection.".length())) : null;
	}
}
