package SyviTra;

import java.io.File;
import java.util.Vector;

/**
 * Reads an Altova MapForce EDI configuration (.Config): Format (standard, version) and Message
 * (MessageType, then Segment references and Group loops; a Group right under Message is the
 * message itself), with the definitions they refer to by name in the same file or in the files
 * an Include names (href, beside the file): Segment and Composite hold Data and Composite
 * references in order, Data gives type (string, date, time, decimal, integer or an EDI data type),
 * minLength and maxLength. A reference is optional unless its minOccurs is 1 or more; maxOccurs
 * defaults to 1 ("unbounded" unbounded). The definitions go to EdiSchemaBuilder, which builds the
 * tree as for the list form.
 */
class ConfigSchemaReader {
	private final Interchange io = new Interchange();

	public OutputContext read(String path) throws ParseException {
		XmlDocument doc = new XmlDocument();
		doc.load(path);
		XmlNode root = doc.getRootNode();
		define(root, new File(path).getAbsoluteFile().getParentFile());
		XmlNode format = root.getChild("Format"), message = root.getChild("Message");
		if (format == null || message == null || message.getChild("MessageType") == null)
			throw new ParseException(1044, "Not a MapForce EDI message configuration: " + path);
		io.standardCode = format.getAttribute("standard").equals("EDIFACT") ? 1 : 0;
		io.syntaxVersion = format.getAttribute("version");
		String name = message.getChild("MessageType").getText();
		io.messages.put(name, new MessageDef(name, items(message, 0)));
		return new EdiSchemaBuilder().buildSchemas(io)[0];
	}

	/** Adds the Data, Composite and Segment definitions in the node, its children and the files it includes. */
	private void define(XmlNode node, File dir) {
		String kind = node.getName(), name = node.getAttribute("name");
		if (kind.equals("Include")) {
			XmlDocument doc = new XmlDocument();
			doc.load(new File(dir, node.getAttribute("href")).getPath());
			define(doc.getRootNode(), dir);
		} else if (name.length() > 0 && kind.equals("Data")) {
			String type = node.getAttribute("type");
			type = type.equals("string") ? "AN" : type.equals("date") ? "DT" : type.equals("time") ? "TM" : type.equals("decimal") ? "R" : type.equals("integer") ? "N0" : type;
			int min = node.getAttribute("minLength").length() > 0 ? Integer.parseInt(node.getAttribute("minLength")) : 0;
			io.elements.put(name, new SimpleElementDef(type, min, node.getAttribute("maxLength").length() > 0 ? Integer.parseInt(node.getAttribute("maxLength")) : min));
		} else if (name.length() > 0 && (kind.equals("Segment") || kind.equals("Composite"))) {
			SegmentDef def = kind.equals("Segment") ? new SegmentDef() : new CompositeDef();
			for (XmlNode ref = node.getFirstChild(); ref != null; ref = ref.getNextSibling())
				def.elements.add(new ElementRef(ref.getAttribute("ref"), def.elements.size() + 1, required(ref), 0, -1, -1, -1));
			if (kind.equals("Segment"))
				io.segments.put(name, def);
			else
				io.composites.put(name, (CompositeDef) def);
		}
		for (XmlNode child = node.getFirstChild(); child != null; child = child.getNextSibling())
			define(child, dir);
	}

	private Vector items(XmlNode parent, int level) {
		Vector items = new Vector();
		for (XmlNode n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getName().equals("Segment"))
				items.add(new SegmentRef(n.getAttribute("ref"), required(n), 0, SegmentRef.parseMaxOccurs(n.getAttribute("maxOccurs")), 0, 0, level));
			else if (n.getName().equals("Group") && parent.getName().equals("Message"))
				items.addAll(items(n, level));
			else if (n.getName().equals("Group"))
				items.add(LoopDef.keyedByFirstSegment(n.getAttribute("name"), items(n, level + 1)));
		}
		return items;
	}

	private static char required(XmlNode ref) {
		return ref.getAttribute("minOccurs").length() > 0 && Integer.parseInt(ref.getAttribute("minOccurs")) > 0 ? 'M' : 'O';
	}
}
