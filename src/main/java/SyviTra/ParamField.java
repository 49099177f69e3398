package SyviTra;

import java.util.Vector;

/**
 * One name=value parameter of a header value, such as boundary="x" in a Content-Type.
 */
class ParamField {
	private final String name;
	private final String value;

	private ParamField(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/** The ';'-separated parameters, with surrounding quotes taken off the values. */
	static Vector<ParamField> parse(String params) {
		Vector<ParamField> fields = new Vector<ParamField>();
		for (String p : params.split(";(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
			int eq = p.indexOf('=');
			if (eq <= 0)
				continue;
			String v = p.substring(eq + 1).trim();
			if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\""))
				v = v.substring(1, v.length() - 1);
			fields.add(new ParamField(p.substring(0, eq).trim(), v));
		}
		return fields;
	}

	boolean matches(String name) {
		return this.name.equalsIgnoreCase(name);
	}

	String getValue() {
		return value;
	}
}
