package SyviTra;

/**
 * The connection a metadata cache reads from: its settings, current catalog and schema, and the
 * services it offers (such as a TableTypeSource), each null when it has none.
 */
public interface MetaDataConnection {
	ConnectionListener getConnectionListener();

	boolean getBoolean(String name, boolean defaultValue);

	String getCatalog() throws Exception;

	String getSchema() throws Exception;

	Object getService(Class<?> type);
}
