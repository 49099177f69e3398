package SyviTra;

import java.util.Vector;

/**
 * A node of a small XML tree: an element name, its text and its child elements.
 */
class XmlNode {
	private final String name;
	private final String text;
	private final Vector<XmlNode> children = new Vector<XmlNode>();
	private final Vector<Attribute> attributes = new Vector<Attribute>();
	private XmlNode parent;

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
		if (child != null) {
			children.add(child);
			child.parent = this;
		}
	}

	/** The node this one was added to, or null for a root. */
	public XmlNode getParent() {
		return parent;
	}

	/** The first child element of that name, or null. */
	public XmlNode getChild(String name) {
		for (XmlNode child : children)
			if (child.name.equals(name))
				return child;
		return null;
	}

	public XmlNode getFirstChild() {
		return children.isEmpty() ? null : children.get(0);
	}

	/** The next child of the same parent, or null. */
	public XmlNode getNextSibling() {
		if (parent == null)
			return null;
		int i = parent.children.indexOf(this) + 1;
		return i < parent.children.size() ? parent.children.get(i) : null;
	}

	/** The attribute's value; "" when the node has no attribute of that name. */
	public String getAttribute(String name) {
		for (Attribute a : attributes)
			if (a.getName().equals(name))
				return a.getValue();
		return "";
	}

	public Vector<Attribute> getAttributes() {
		return attributes;
	}

	/** The node as XML text: its attributes, its text and its children. */
	public String toXml() {
		StringBuilder sb = new StringBuilder("<").append(name);
		for (Attribute a : attributes)
			sb.append(' ').append(a.getPrefix().length() > 0 ? a.getPrefix() + ":" : "").append(a.getName()).append("=\"").append(CommonUtils.xmlEncode(a.getValue())).append('"');
		sb.append('>').append(CommonUtils.xmlEncode(text));
		for (XmlNode child : children)
			sb.append(child.toXml());
		return sb.append("</").append(name).append('>').toString();
	}
}
