package SyviTra;

/**
 * Reads a JSON document into a tree of JsonNode (the root is named "json") and moves a cursor over
 * it by path. setXPath takes "/json/name/[n]" with 1-based indexes, or "$.name.[n]" with 0-based
 * ones; "/" and "$" are the root. Element types: 0 object, 1 array, 2 string, 3 number,
 * 4 boolean, 5 null; a path that leads nowhere throws ParseException. getText gives a value's JSON text as written (strings keep their quotes)
 * unless the StringProcessingOptions option is set, which gives strings unquoted and unescaped.
 */
public class JsonReader {
	private String input = "";
	private boolean lenient;
	private boolean buildDom = true;
	private int stringProcessing;
	private JsonNode root;
	private JsonNode current;
	private int pos;

	public JsonReader() {
	}

	/** Options as "Name=value" pairs, separated by line breaks or commas. */
	public void setOptions(String options) throws ConfigException {
		for (String option : options.split("[,\r\n]+")) {
			int eq = option.indexOf('=');
			if (eq < 0)
				continue;
			String name = option.substring(0, eq).trim();
			if (name.equalsIgnoreCase("StringProcessingOptions"))
				stringProcessing = Integer.parseInt(option.substring(eq + 1).trim());
			else
				throw new ConfigException("Unknown JSON reader option: " + name);
		}
	}

	/** A lenient reader ignores text after the document. */
	public void setLenient(boolean lenient) {
		this.lenient = lenient;
	}

	/** Without a tree, parse only checks the document and no path can be selected. */
	public void setBuildDom(boolean buildDom) {
		this.buildDom = buildDom;
	}

	public void setInputData(String input) {
		this.input = input == null ? "" : input;
	}

	public void parse() throws ConfigException {
		pos = 0;
		JsonNode node = readValue("json");
		skipSpace();
		if (pos < input.length() && !lenient)
			throw error("Unexpected text after the JSON document");
		root = buildDom ? node : null;
		current = root;
	}

	/** Parses the input and returns the node at the path. */
	public JsonNode parse(String path) throws ConfigException {
		parse();
		setXPath(path);
		return current;
	}

	public void setXPath(String path) {
		if (root == null)
			throw new ParseException("No JSON document has been parsed.");
		boolean dotted = path.startsWith("$");
		String rest = dotted ? path.substring(1) : path.startsWith("/json") ? path.substring(5) : path;
		JsonNode node = root;
		for (String step : rest.split(dotted ? "\\." : "/")) {
			if (step.length() == 0)
				continue;
			JsonNode next = null;
			if (step.startsWith("[") && step.endsWith("]")) {
				int index = Integer.parseInt(step.substring(1, step.length() - 1).trim()) - (dotted ? 0 : 1);
				if (index >= 0 && index < node.getChildren().size())
					next = node.getChild(index);
			} else if (node.getType() == JsonNode.TYPE_OBJECT) {
				for (JsonNode child : node.getChildren()) {
					if (step.equals(child.getName())) {
						next = child;
						break;
					}
				}
			}
			if (next == null)
				throw new ParseException("Invalid JSON path: " + path);
			node = next;
		}
		current = node;
	}

	/** Moves to the path when it leads to an element; else stays and returns false. */
	public boolean trySetXPath(String path) {
		JsonNode here = current;
		try {
			setXPath(path);
			return true;
		} catch (ParseException | NumberFormatException e) {
			current = here;
			return false;
		}
	}

	public int getElementType() {
		if (current.getType() != JsonNode.TYPE_VALUE)
			return current.getType();
		switch (current.getValueType()) {
		case JsonNode.VALUE_TYPE_STRING: return 2;
		case JsonNode.VALUE_TYPE_NUMBER: return 3;
		case JsonNode.VALUE_TYPE_BOOLEAN: return 4;
		default: return 5;
		}
	}

	/** The JSON text of the current element; an object or array is written out compact. */
	public String getText() {
		if (current.getType() != JsonNode.TYPE_VALUE) {
			StringBuilder sb = new StringBuilder();
			current.write("", sb, true);
			return sb.toString();
		}
		if (stringProcessing != 0 && current.getValueType() == JsonNode.VALUE_TYPE_STRING)
			return StringUtils.unquote(current.getValue(), true);
		return current.getValue();
	}

	/** The member name of the current element; array items have none. */
	public String getName() {
		return current.getName();
	}

	public int getChildCount() {
		return current.getChildren().size();
	}

	/** The member name of the current element's child at a 0-based index. */
	public String getChildName(int index) {
		return current.getChild(index).getName();
	}

	private JsonNode readValue(String name) throws ConfigException {
		skipSpace();
		if (pos >= input.length())
			throw error("Unexpected end of JSON text");
		char c = input.charAt(pos);
		if (c == '{' || c == '[') {
			boolean object = c == '{';
			JsonNode node = new JsonNode(object ? JsonNode.TYPE_OBJECT : JsonNode.TYPE_ARRAY, name);
			pos++;
			skipSpace();
			if (pos < input.length() && input.charAt(pos) == (object ? '}' : ']')) {
				pos++;
				return node;
			}
			while (true) {
				String member = null;
				if (object) {
					skipSpace();
					if (pos >= input.length() || input.charAt(pos) != '"')
						throw error("Expected a member name");
					member = StringUtils.unquote(readString(), true);
					skipSpace();
					expect(':');
				}
				node.addChild(readValue(member));
				skipSpace();
				if (pos < input.length() && input.charAt(pos) == ',') {
					pos++;
					continue;
				}
				expect(object ? '}' : ']');
				return node;
			}
		}
		if (c == '"') {
			JsonNode node = new JsonNode(JsonNode.TYPE_VALUE, name, readString(), JsonNode.VALUE_TYPE_STRING);
			node.setAsWritten(true);
			return node;
		}
		int start = pos;
		while (pos < input.length() && "{}[],: \t\r\n".indexOf(input.charAt(pos)) < 0)
			pos++;
		String word = input.substring(start, pos);
		if (word.equals("true") || word.equals("false"))
			return new JsonNode(JsonNode.TYPE_VALUE, name, word, JsonNode.VALUE_TYPE_BOOLEAN);
		if (word.equals("null"))
			return new JsonNode(JsonNode.TYPE_VALUE, name, word, JsonNode.VALUE_TYPE_NULL);
		if (word.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?"))
			return new JsonNode(JsonNode.TYPE_VALUE, name, word, JsonNode.VALUE_TYPE_NUMBER);
		pos = start;
		throw error("Unexpected JSON token '" + word + "'");
	}

	/** A string token with its quotes and escapes as written. */
	private String readString() throws ConfigException {
		int start = pos++;
		while (pos < input.length() && input.charAt(pos) != '"')
			pos += input.charAt(pos) == '\\' ? 2 : 1;
		if (pos >= input.length())
			throw error("Unterminated JSON string");
		pos++;
		return input.substring(start, pos);
	}

	private void expect(char c) throws ConfigException {
		if (pos >= input.length() || input.charAt(pos) != c)
			throw error("Expected '" + c + "'");
		pos++;
	}

	private void skipSpace() {
		while (pos < input.length() && Character.isWhitespace(input.charAt(pos)))
			pos++;
	}

	private ConfigException error(String message) {
		return new ConfigException(message + " at position " + pos + ".");
	}
}
