package SyviTra;

import java.util.Vector;

/** The parameters of a MIME header value ("a=b; c=\"d\""), as name/value pairs. */
final class HeaderParameters {
	private HeaderParameters() {
	}

	static Vector<String[]> parse(String text) {
		Vector<String[]> parameters = new Vector<String[]>();
		for (String part : text.split(";")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				String value = part.substring(eq + 1).trim();
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
					value = value.substring(1, value.length() - 1);
				parameters.add(new String[] { part.substring(0, eq).trim(), value });
			}
		}
		return parameters;
	}

	/** The value of the named parameter, matched without regard to case, or "". */
	static String get(Vector<String[]> parameters, String name) {
		for (String[] p : parameters)
			if (p[0].equalsIgnoreCase(name))
				return p[1];
		return "";
	}
}
