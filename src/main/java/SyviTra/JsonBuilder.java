/*
 * Commas are driven by one needComma flag: every opener, key or standalone value writes a comma
 * first if the previous item left the flag set, and openers clear it so the first member gets
 * none. A key and its value are written by separate calls, where writeKey emits the separator and
 * writeValue does not, so the pair stays together. Nesting and call order are not checked; the
 * caller must balance begin and end calls.
 */
package SyviTra;

/**
 * Builds JSON text incrementally, inserting commas between consecutive values.
 */
public class JsonBuilder {

	public JsonBuilder() {
	}

	private boolean needComma = false;
	private StringBuffer builder = new StringBuffer();

	public JsonBuilder beginObject() {
		this.writeSeparator();
		this.builder.append('{');
		this.needComma = false;
		return this;
	}

	public JsonBuilder endObject() {
		// No separator is written before a closing bracket; setting needComma lets the next
		// sibling get its comma.
		this.builder.append('}');
		this.needComma = true;
		return this;
	}

	public JsonBuilder beginArray() {
		this.writeSeparator();
		this.builder.append('[');
		this.needComma = false;
		return this;
	}

	public JsonBuilder endArray() {
		this.builder.append(']');
		this.needComma = true;
		return this;
	}

	public JsonBuilder putString(String value) {
		return this.addValue(value, true);
	}

	public JsonBuilder addValue(String value, boolean valued) {
		this.writeSeparator();
		// A standalone value, such as an array element, takes the separator itself and then writes
		// through writeValue.
		return this.writeValue(value, valued);
	}

	public JsonBuilder addPair(String key, String value) {
		return this.addPairValue(key, value, true);
	}

	public JsonBuilder addPairValue(String key, String value, boolean valued) {
		// For example beginObject, addPair("a","x"), addPair("b","y") writes no comma before "a"
		// but one before "b", because the first value set needComma.
		return this.writeKey(key).writeValue(value, valued);
	}

	public JsonBuilder writeKey(String key) {
		this.writeSeparator();
		this.builder.append(StringUtils.escape(key));
		this.builder.append(':');
		return this;
	}

	/**
	 * Writes no separator, so it is meant to follow writeKey; null always becomes the bare literal
	 * null, whether quoted or not.
	 */
	public JsonBuilder writeValue(String value, boolean quoted) {
		if (value == null) {
			this.builder.append("null");
		} else if (quoted) {
			this.builder.append(quote(value));
		} else {
			this.builder.append(value);
		}
		this.needComma = true;
		return this;
	}

	public JsonBuilder writeRaw(String value) {
		this.writeSeparator();
		this.builder.append(value);
		this.needComma = true;
		return this;
	}

	public JsonBuilder writeSeparator() {
		if (this.needComma) {
			this.builder.append(',');
		}
		this.needComma = false;
		return this;
	}

	/**
	 * Clears both the text and the flag, so the next item starts without a comma.
	 */
	public JsonBuilder reset() {
		this.needComma = false;
		this.builder.setLength(0);
		return this;
	}

	@Override
	public String toString() {
		return this.builder.toString();
	}

	private static String quote(String str) {
		if (str == null)
			return "null";
		if (str.length() <= 0)
			return "\"\"";
		// Empty strings are handled above; StringUtils.escape produces the output for non-empty
		// ones.
		return StringUtils.escape(str);
	}
}
