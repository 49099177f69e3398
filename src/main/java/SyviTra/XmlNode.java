package SyviTra;

import java.util.Vector;

/**
 * A node of a small XML tree: an element name, its text and its child elements.
 */
class XmlNode {
	private final String name;
	private final String text;
	private final Vector<XmlNode> children = new Vector<XmlNode>();

	XmlNode(String name, String text) {
		this.name = name;
		this.text = text == null ? "" : text;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public Vector<XmlNode> getChildren() {
		return children;
	}

	/** Adds the child; a null child (a node with no context of its own) is skipped. */
	public void addChild(XmlNode child) {
		if (child != null)
			children.add(child);
	}
}
