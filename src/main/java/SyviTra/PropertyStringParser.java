package SyviTra;

import java.util.Hashtable;

/**
 * Parses a property string of "name=value" pairs separated by ';'. Names are trimmed; a pair
 * without '=' gets an empty value.
 */
public class PropertyStringParser {
	private final Hashtable<String, String> context;

	public PropertyStringParser() {
		this(null);
	}

	/**
	 * With a context, every pair parse reads is also put into it.
	 */
	public PropertyStringParser(Hashtable<String, String> context) {
		this.context = context;
	}

	public Hashtable<String, String> parse(String text) {
		Hashtable<String, String> result = new Hashtable<>();
		for (String pair : text.split(";")) {
			if (pair.trim().isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = (eq < 0 ? pair : pair.substring(0, eq)).trim();
			result.put(name, eq < 0 ? "" : pair.substring(eq + 1).trim());
		}
		if (context != null) {
			context.putAll(result);
		}
		return result;
	}
}
