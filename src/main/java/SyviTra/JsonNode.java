package SyviTra;

import java.util.Vector;

/**
 * One node of a JSON tree: an object, an array or a value, with its member name, its children and,
 * for a value, its text and value type. write renders the node as JSON text.
 */
public class JsonNode {
	public static final int TYPE_OBJECT = 0;
	public static final int TYPE_ARRAY = 1;
	public static final int TYPE_VALUE = 2;

	public static final int VALUE_TYPE_NONE = 0;
	public static final int VALUE_TYPE_STRING = 1;
	public static final int VALUE_TYPE_NUMBER = 2;
	public static final int VALUE_TYPE_BOOLEAN = 3;
	public static final int VALUE_TYPE_NULL = 4;
	public static final int VALUE_TYPE_INTEGER = 5;
	/** A number written with the locale's separators; it is stored with '.' as decimal point. */
	public static final int VALUE_TYPE_LOCALE_NUMBER = 6;

	private int type = TYPE_VALUE;
	private int valueType = VALUE_TYPE_NONE;
	private String name;
	private String value;
	private JsonNode parent;
	private Vector<JsonNode> children = new Vector<JsonNode>();
	private char quoteChar = '"';
	private boolean asWritten;

	public JsonNode() {
	}

	public JsonNode(int type, String name) {
		this(type, name, null, VALUE_TYPE_NONE);
	}

	public JsonNode(int type, String name, String value) {
		this(type, name, value, VALUE_TYPE_STRING);
	}

	public JsonNode(int type, String name, String value, int valueType) {
		this.type = type;
		this.name = name;
		this.value = value;
		this.valueType = valueType;
	}

	/**
	 * A node that takes over the given children; unless keepParent is set they are re-parented to
	 * the new node. The children are copied into a vector of its own.
	 */
	public JsonNode(int type, String name, String value, int valueType, Vector<JsonNode> children, boolean keepParent) {
		this(type, name, value, valueType);
		for (JsonNode child : children) {
			this.children.add(child);
			if (!keepParent)
				child.parent = this;
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getValueType() {
		return valueType;
	}

	public void setValueType(int valueType) {
		this.valueType = valueType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
		asWritten = false;
	}

	public JsonNode getParent() {
		return parent;
	}

	public void setParent(JsonNode parent) {
		this.parent = parent;
	}

	public Vector<JsonNode> getChildren() {
		return children;
	}

	public JsonNode getChild(int index) {
		return children.get(index);
	}

	public void addChild(JsonNode child) {
		children.add(child);
		child.parent = this;
	}

	public void removeChild(int index) {
		children.remove(index).parent = null;
	}

	public void clearChildren() {
		children = new Vector<JsonNode>();
	}

	/** Drops the children and the value. */
	public void clear() {
		clearChildren();
		value = null;
	}

	/** 0 for a node with no children, else one more than its deepest child. */
	public int getDepth() {
		int depth = 0;
		for (JsonNode child : children)
			depth = Math.max(depth, child.getDepth() + 1);
		return depth;
	}

	/** Marks a string value as JSON text as written (with its quotes and escapes), which write puts out unchanged. */
	public void setAsWritten(boolean asWritten) {
		this.asWritten = asWritten;
	}

	/** The quote put around this node's member names and string values. */
	public void setQuoteChar(char quoteChar) {
		this.quoteChar = quoteChar;
	}

	/**
	 * Appends the node as JSON text. With an indent each member goes on a line of its own, indented
	 * one more step per level; with "" the text is compact. Without includeNulls, object members
	 * whose value is null are left out.
	 */
	public void write(String indent, StringBuilder out, boolean includeNulls) {
		write(indent, "", out, includeNulls);
	}

	private void write(String indent, String margin, StringBuilder out, boolean includeNulls) {
		if (type == TYPE_VALUE) {
			out.append(literal());
			return;
		}
		out.append(type == TYPE_OBJECT ? '{' : '[');
		String inner = margin + indent;
		boolean first = true;
		for (JsonNode child : children) {
			if (type == TYPE_OBJECT && !includeNulls && child.isNull())
				continue;
			if (!first)
				out.append(',');
			first = false;
			if (indent.length() > 0)
				out.append('\n').append(inner);
			if (type == TYPE_OBJECT)
				out.append(quote(child.name == null ? "" : child.name)).append(indent.length() > 0 ? ": " : ":");
			child.write(indent, inner, out, includeNulls);
		}
		if (!first && indent.length() > 0)
			out.append('\n').append(margin);
		out.append(type == TYPE_OBJECT ? '}' : ']');
	}

	private boolean isNull() {
		return type == TYPE_VALUE && (valueType == VALUE_TYPE_NULL || value == null);
	}

	private String literal() {
		if (isNull())
			return "null";
		switch (valueType) {
		case VALUE_TYPE_NUMBER:
		case VALUE_TYPE_INTEGER:
		case VALUE_TYPE_LOCALE_NUMBER:
		case VALUE_TYPE_BOOLEAN:
			return value.length() == 0 ? "null" : value;
		default:
			return asWritten ? value : quote(value);
		}
	}

	private String quote(String text) {
		StringBuilder sb = new StringBuilder().append(quoteChar);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == quoteChar || c == '\\')
				sb.append('\\').append(c);
			else if (c == '\n')
				sb.append("\\n");
			else if (c == '\r')
				sb.append("\\r");
			else if (c == '\t')
				sb.append("\\t");
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append(quoteChar).toString();
	}
}
