package SyviTra;

import java.util.Map;
import java.util.TreeMap;

/**
 * The named settings of one HTTP or OAuth call; names are matched without regard to case.
 */
public class ConnectionConfig {
	private final Map<String, String> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	/** The value, or null when it is not set. */
	public String getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}
}
