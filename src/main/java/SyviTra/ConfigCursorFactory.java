package SyviTra;

/**
 * Opens a cursor over the connection properties for a property provider name ("odbc" and the
 * like); every provider reads the driver's one property table.
 */
class ConfigCursorFactory {
	static ConfigCursor create(String provider) {
		return new ConfigCursor(DriverConfig.getConnectionPropertyTable());
	}
}
