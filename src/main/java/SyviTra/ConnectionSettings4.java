package SyviTra;

/**
 * The settings of an open connection: the connection string's properties by name, and the
 * typed settings the provider declares.
 */
public interface ConnectionSettings4 {
	/**
	 * The connection property's value as given, or null when it is absent.
	 */
	String getProperty(String name);

	/**
	 * The typed setting's value, or the default when it is not set.
	 */
	int getInt(String name, int defaultValue);
}
