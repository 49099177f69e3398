package SyviTra;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * One tag of a parsed script: its name, attributes, position, parent and children, and the element
 * (and operation) built for it.
 */
public class ScriptNode {
	public int position;
	public ScriptElement element;
	public Object operation;
	public List<Object> arguments = new ArrayList<Object>();
	public Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final String tagName;
	private final ScriptNode parent;
	private final Vector<ScriptNode> children = new Vector<ScriptNode>();

	public ScriptNode(String tagName, ScriptNode parent, int position) {
		this.tagName = tagName;
		this.parent = parent;
		this.position = position;
		if (parent != null)
			parent.children.add(this);
	}

	public String getTagName() {
		return tagName;
	}

	public String getDisplayName() {
		return tagName == null ? "the document" : tagName;
	}

	public ScriptNode getParent() {
		return parent;
	}

	public Vector<ScriptNode> getChildren() {
		return children;
	}

	public int getChildCount() {
		return children.size();
	}

	public ScriptNode getChild(int i) {
		return children.get(i);
	}
}
