package SyviTra;

/**
 * An operation registry that reads the connection's settings; the engine hands them over when it
 * creates the registry.
 */
public interface SettingsAware {
	void setSettings(ProviderSession settings);
}
