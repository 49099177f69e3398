package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * One open element while EDI is read back from XML. An element with only text is an EDI element of
 * the segment it stands in; an element holding such elements is a composite element when its name
 * begins with the name of the element around it ("REF02" in "REF"), else a segment, and on its close the
 * enclosing context receives it as an event, with its schema from the writer. An envelope element
 * that closes at the top leaves its name in pendingName. The root context is its own parent.
 */
class ParseContext {
	EdiEvent event;
	String text;
	String pendingName;
	private ParseContext parent;
	private BaseWriter writer;
	private String name;
	private boolean hasChildren;
	private final List<DataElement> fields = new ArrayList<>();

	public void link(ParseContext parent, BaseWriter writer) {
		this.parent = parent;
		this.writer = writer;
	}

	public ParseContext enter(String name) {
		ParseContext child = new ParseContext();
		child.name = name;
		child.link(this, writer);
		hasChildren = true;
		return child;
	}

	public ParseContext exit() {
		if (parent == this)
			return this;
		if (!hasChildren) {
			parent.fields.add(new DataElement(text == null ? "" : text));
		} else if (!fields.isEmpty() && parent.name != null && name.startsWith(parent.name)) {
			String[] components = new String[fields.size()];
			for (int i = 0; i < components.length; i++)
				components[i] = fields.get(i).getValue();
			parent.fields.add(new DataElement(components));
		} else if (!fields.isEmpty()) {
			parent.event = new EdiEvent(name, fields.toArray(new DataElement[0]));
			parent.event.addSchema(writer.findSchema(name));
		} else if (parent.parent == parent) {
			parent.pendingName = name;
		}
		return parent;
	}
}
