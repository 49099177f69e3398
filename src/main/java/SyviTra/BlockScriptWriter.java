package SyviTra;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

/**
 * Writes a script back out as nested tags with their attributes and children.
 */
public class BlockScriptWriter extends ScriptWriter {
	private final Deque<String> open = new ArrayDeque<String>();
	private boolean startTagOpen;

	public BlockScriptWriter beginElement(String name) {
		closeStartTag();
		out.append('<').append(name);
		open.push(name);
		startTagOpen = true;
		return this;
	}

	public BlockScriptWriter attribute(String name, String value) {
		out.append(' ').append(name).append("=\"").append(value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append('"');
		return this;
	}

	public BlockScriptWriter attributes(Map<String, String> attrs) {
		for (Map.Entry<String, String> e : attrs.entrySet())
			attribute(e.getKey(), e.getValue());
		return this;
	}

	public BlockScriptWriter endStartTag() {
		closeStartTag();
		return this;
	}

	private void closeStartTag() {
		if (startTagOpen)
			out.append('>');
		startTagOpen = false;
	}

	public int depth() {
		return open.size();
	}

	/**
	 * Closes the elements opened since the writer was at the given depth.
	 */
	public void closeTo(int depth) {
		closeStartTag();
		while (open.size() > depth)
			out.append("</").append(open.pop()).append('>');
	}

	/**
	 * Writes the children of a node, closing whatever each child leaves open.
	 */
	public void emitChildren(ScriptNode node) throws ConfigException {
		for (ScriptNode child : node.getChildren()) {
			if (child.element != null) {
				int d = depth();
				child.element.emit(this);
				closeTo(d);
			}
		}
	}
}
