package SyviTra;

/**
 * Reads a JSON document (through JsonReader) and moves over it by path ("/json/a/b", or "a/b" from
 * the root "json"); an element's text is its JSON as written, an object or array compact. Writes one
 * JSON object, property by property: a property's kind says how its value is written, 2 a string
 * (quoted), 3 a number, 4 a boolean, 5 null, 6 JSON text as given. Also writes nested JSON member by
 * member (writeName names the next object or array, newLine opens an object, openContainer an
 * array), handing out the text written so far with flush.
 */
class StructuredWriter {
	private final StringBuilder output = new StringBuilder();
	private boolean firstProperty;
	private String input = "";
	private JsonNode root;
	private JsonNode current;

	/** The JSON reader and writer stand alone: they take nothing from the parent or the context. */
	StructuredWriter(Object parent, Object context) {
	}

	/** Only JSON is read, so the mode is always on. */
	public void setJsonMode(boolean json) {
		if (!json)
			throw new ParseException(202, "Only JSON is supported.");
	}

	/** An object or array always reads as its JSON text, so ShowXTextForComplexElement is always true. */
	public void setOption(String option) {
		if (!option.replace(" ", "").equalsIgnoreCase("ShowXTextForComplexElement=true"))
			throw new ParseException(202, "Unknown option: " + option);
	}

	public void setInput(String json) {
		input = json;
	}

	public void parse() {
		try {
			JsonReader reader = new JsonReader();
			reader.setInputData(input);
			root = reader.parse("/");
			current = root;
		} catch (ConfigException e) {
			throw new ParseException(e, 202, "Invalid JSON: " + e.getMessage());
		}
	}

	private JsonNode find(String path) {
		JsonNode node = root;
		String rest = path.startsWith("/") ? path.substring(1) : path;
		for (String step : rest.split("/")) {
			if (step.isEmpty() || node == root && step.equals("json"))
				continue;
			JsonNode next = null;
			for (JsonNode child : node.getType() == JsonNode.TYPE_OBJECT ? node.getChildren() : new java.util.Vector<JsonNode>())
				if (step.equals(child.getName()))
					next = child;
			if (next == null)
				return null;
			node = next;
		}
		return node;
	}

	public boolean hasPath(String path) {
		return find(path) != null;
	}

	public void moveTo(String path) {
		if (!tryMoveTo(path))
			throw new ParseException(202, "Invalid JSON path: " + path);
	}

	public boolean tryMoveTo(String path) {
		JsonNode node = find(path);
		if (node != null)
			current = node;
		return node != null;
	}

	private static void write(JsonNode node, StringBuilder out) {
		if (node.getType() == JsonNode.TYPE_VALUE) {
			out.append(node.getValueType() == JsonNode.VALUE_TYPE_NULL || node.getValue() == null ? "null" : node.getValue());
			return;
		}
		boolean object = node.getType() == JsonNode.TYPE_OBJECT;
		out.append(object ? '{' : '[');
		for (int i = 0; i < node.getChildren().size(); i++) {
			if (i > 0)
				out.append(',');
			if (object)
				out.append('"').append(node.getChild(i).getName()).append("\":");
			write(node.getChild(i), out);
		}
		out.append(object ? '}' : ']');
	}

	/** The JSON text of the current element. */
	public String getText() {
		StringBuilder out = new StringBuilder();
		write(current, out);
		return out.toString();
	}

	/** The current element as it stands in its object: a member's name, a colon and its text. */
	public String getRawText() {
		return current == root || current.getName() == null ? getText() : "\"" + current.getName() + "\":" + getText();
	}

	/** 0 object, 1 array, 2 string, 3 number, 4 boolean, 5 null. */
	public int getNodeType() {
		if (current.getType() != JsonNode.TYPE_VALUE)
			return current.getType();
		switch (current.getValueType()) {
		case JsonNode.VALUE_TYPE_STRING: return 2;
		case JsonNode.VALUE_TYPE_BOOLEAN: return 4;
		case JsonNode.VALUE_TYPE_NULL: return 5;
		default: return 3;
		}
	}

	public void beginObject() {
		output.append('{');
		firstProperty = true;
	}

	public void writeProperty(String name, String value, int kind) {
		if (!firstProperty)
			output.append(',');
		firstProperty = false;
		output.append('"').append(name).append("\":");
		if (kind == 2)
			output.append(StringUtils.escape(value));
		else
			output.append(kind == 5 ? "null" : value);
	}

	public void endObject() {
		output.append('}');
	}

	public String getOutput() {
		return output.toString();
	}

	private String pendingName;
	private boolean needComma;

	private void open(char bracket) {
		if (needComma)
			output.append(',');
		if (pendingName != null)
			output.append('"').append(pendingName).append("\":");
		pendingName = null;
		output.append(bracket);
		needComma = false;
	}

	/** Names the next object, array or element. */
	public void writeName(String name) {
		pendingName = name;
	}

	/** Starts a new document: what follows is not an item of what went before. */
	public void openInterchange() {
		pendingName = null;
		needComma = false;
	}

	/** Opens an object: a named member, or an item of the array open. */
	public void newLine() {
		open('{');
	}

	public void openContainer() {
		open('[');
	}

	public void closeContainer() {
		output.append('}');
		needComma = true;
	}

	public void closeSegment() {
		output.append(']');
		needComma = true;
	}

	public void writeElement(String name, String value, int kind) {
		firstProperty = !needComma;
		writeProperty(name, value, kind);
		needComma = true;
	}

	/** The text written so far; emptied when clear is set. */
	public String flush(boolean clear) {
		String text = output.toString();
		if (clear)
			output.setLength(0);
		return text;
	}
}
