package SyviTra;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads a JSON template schema (from the stream, else from the named file) into a
 * JsonSchemaDocument, and reads the members of its JSON objects.
 */
class JsonSchemaParser {
	public static JsonSchemaDocument parse(String fileName, InputStream stream, String encoding) throws ParseException {
		try {
			InputStream in = stream != null ? stream : new FileInputStream(fileName);
			String text;
			try {
				text = new String(in.readAllBytes(), EdiStrings.isEmpty(encoding) ? "UTF-8" : encoding);
			} finally {
				if (stream == null)
					in.close();
			}
			JsonReader reader = new JsonReader();
			reader.setInputData(text);
			return new JsonSchemaDocument(reader.parse("/json"));
		} catch (IOException | ConfigException e) {
			throw new ParseException(e, 1044, "Cannot read the template schema: " + e.getMessage());
		}
	}

	/** The member of the object with that name, or null. */
	static JsonNode member(JsonNode object, String name) {
		for (JsonNode child : object.getChildren())
			if (name.equals(child.getName()))
				return child;
		return null;
	}

	/** A scalar member's text without quotes; "" when the member is missing. */
	static String text(JsonNode object, String name) {
		JsonNode m = member(object, name);
		return m == null || m.getValue() == null ? "" : StringUtils.unquote(m.getValue(), true);
	}

	static int number(JsonNode object, String name, int defaultValue) {
		String s = text(object, name);
		return s.length() == 0 ? defaultValue : Integer.parseInt(s);
	}

	/** The items of an array member; empty when the member is missing. */
	static Vector<JsonNode> items(JsonNode object, String name) {
		JsonNode m = member(object, name);
		return m == null ? new Vector<JsonNode>() : m.getChildren();
	}

	/** The texts of an array member's items. */
	static Vector texts(JsonNode object, String name) {
		Vector values = new Vector();
		for (JsonNode item : items(object, name))
			values.add(StringUtils.unquote(item.getValue(), true));
		return values;
	}
}
