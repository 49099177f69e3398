package SyviTra;

import java.util.Vector;

/**
 * Reads the elements of JSON arrays given as text.
 */
public class JsonArrays {
	/**
	 * The elements of every array, in order, as text: quotes are taken off strings, a JSON null is
	 * a null element and nested arrays give their own elements. A text that is not an array is a
	 * single value; null texts are skipped.
	 */
	public static Vector<String> collectValues(String[] arrays) {
		Vector<String> values = new Vector<String>();
		for (String json : arrays) {
			if (json != null)
				collect(json.trim(), values);
		}
		return values;
	}

	private static void collect(String json, Vector<String> values) {
		if (!json.startsWith("[") || !json.endsWith("]")) {
			values.add(json.equals("null") ? null : unquote(json));
			return;
		}
		String body = json.substring(1, json.length() - 1);
		int depth = 0, start = 0;
		boolean quoted = false;
		for (int i = 0; i <= body.length(); i++) {
			char c = i < body.length() ? body.charAt(i) : ',';
			if (quoted) {
				if (c == '\\')
					i++;
				else if (c == '"')
					quoted = false;
			} else if (c == '"') {
				quoted = true;
			} else if (c == '[' || c == '{') {
				depth++;
			} else if (c == ']' || c == '}') {
				depth--;
			} else if (c == ',' && depth == 0) {
				String item = body.substring(start, i).trim();
				if (item.length() > 0)
					collect(item, values);
				start = i + 1;
			}
		}
	}

	private static String unquote(String s) {
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
			return s.substring(1, s.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
		return s;
	}
}
