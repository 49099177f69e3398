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

	public void set(String name, String value) {
		setProperty(name, value);
	}

	public void clear() {
		properties.clear();
	}

	public String get(String name) {
		return getProperty(name);
	}

	/** The value of a row's attribute, such as @isschema, or null when it is not set. */
	public String getValue(String name) throws ConfigException {
		return getProperty(name);
	}

	/** How many values a list setting holds: its value has one a line, and an unset one none. */
	public int count(String name) {
		String value = getProperty(name);
		return value == null || value.isEmpty() ? 0 : value.split("\n", -1).length;
	}

	/** The index-th value of a list setting. */
	public String getAt(String name, int index) {
		return getProperty(name).split("\n", -1)[index];
	}

	private java.util.List<?> values;

	/** The names of the settings that are set. */
	public String[] getNames() {
		return properties.keySet().toArray(new String[0]);
	}

	/** Values by position, which setIndex names. */
	public void setValues(java.util.List<?> values) {
		this.values = values;
	}

	/** Sets each named setting to the value at its position, as a string. */
	public void setIndex(Map<String, Integer> index) {
		for (Map.Entry<String, Integer> e : index.entrySet()) {
			Object value = values.get(e.getValue());
			properties.put(e.getKey(), value == null ? null : value.toString());
		}
	}

	/** Adds the value at the end of a list setting. */
	public void put(String name, String value) {
		String list = getProperty(name);
		setProperty(name, list == null ? value : list + "\n" + value);
	}

	/** Sets the index-th value of a list setting, adding empty values before it as needed. */
	public void put(String name, String value, int index) {
		java.util.List<String> list = new java.util.ArrayList<>();
		for (int i = 0; i < count(name); i++) {
			list.add(getAt(name, i));
		}
		while (list.size() <= index) {
			list.add("");
		}
		list.set(index, value);
		setProperty(name, String.join("\n", list));
	}
}
