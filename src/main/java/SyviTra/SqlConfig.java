package SyviTra;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The SQL options of the dialect the driver speaks, named by the QuoteKey constants; an option
 * that is not set keeps the default its reader gives.
 */
public final class SqlConfig {
	public static final SqlConfig instance = new SqlConfig();

	private final ConcurrentHashMap<String, String> options = new ConcurrentHashMap<>();

	private SqlConfig() {
	}

	public boolean hasOption(String name) {
		return options.containsKey(name);
	}

	public String getStringOption(String name, String defaultValue) {
		return options.getOrDefault(name, defaultValue);
	}

	public boolean getBooleanOption(String name, boolean defaultValue) {
		return StringUtils.toBoolean(options.get(name), defaultValue);
	}
}
