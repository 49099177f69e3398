package SyviTra;

import java.util.Vector;

/**
 * Creates XmlNode elements: one holding a value as its text, or one holding child nodes.
 */
class XmlNodeFactory {
	/** An element whose text is the value (its string form; "" for null). */
	public static XmlNode create(String name, Object value) {
		return new XmlNode(name, value == null ? "" : value.toString());
	}

	/** An element with the given text and the nodes of the vector as its children, in order. */
	public static XmlNode create(String name, Vector children, String text) {
		XmlNode node = new XmlNode(name, text);
		for (Object child : children)
			node.addChild((XmlNode) child);
		return node;
	}
}
