package SyviTra;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Rows by name in the order the names were first put; putting a name again replaces its row.
 */
public class OrderedMap extends LinkedHashMap<String, ConnectionConfig> {
	@Override
	public List<ConnectionConfig> values() {
		return new ArrayList<ConnectionConfig>(super.values());
	}
}
