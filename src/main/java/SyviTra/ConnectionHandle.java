package SyviTra;

import java.util.Hashtable;

/**
 * Opens provider connections for a connection factory. A handle that knows no provider refuses
 * every connection.
 */
public abstract class ConnectionHandle {
	/**
	 * Opens a connection of the provider from its connection string; loggerProps and nativeProps
	 * carry the custom logger and a copy of the settings, or are null.
	 */
	public Object open(String provider, String connStr, Hashtable loggerProps, Hashtable nativeProps) throws Exception {
		throw new ProviderException(Messages.format("The provider \"{0}\" is not available.", provider));
	}
}
