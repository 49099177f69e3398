package SyviTra;

import java.io.InputStream;
import java.util.Vector;

/**
 * Reads a message schema in W3C XML Schema form: the first top-level element is the message,
 * named standard_version_message (X12_004010_810, EFACT_D96A_ORDERS). In its sequence an element
 * whose name holds the loop or group name is a loop, any other a segment; a segment's elements
 * with a complex type are composites, the others simple elements whose data type is the part of
 * their type's restriction base after the last '_' (X12_AN gives AN) and whose lengths are its
 * minLength, maxLength or length facets. An element may stand for a top-level element (ref) and
 * name a top-level type (type); minOccurs 0 makes it optional, maxOccurs "unbounded" unbounded.
 * The definitions go to EdiSchemaBuilder, which builds the tree as for the list form.
 */
class XmlSchemaReader {
	private String loopName = "", groupName = "";
	private XmlNode schema;
	private final Interchange io = new Interchange();

	public void setLoopName(String loopName) {
		this.loopName = loopName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public OutputContext read(String path) throws ParseException {
		XmlDocument doc = new XmlDocument();
		doc.load(path);
		return read(doc);
	}

	public OutputContext read(InputStream stream) throws ParseException {
		XmlDocument doc = new XmlDocument();
		doc.parse(stream);
		return read(doc);
	}

	private OutputContext read(XmlDocument doc) {
		schema = doc.getRootNode();
		XmlNode message = child(schema, "element", null);
		if (message == null)
			throw new ParseException(1044, "The XSD schema defines no message element.");
		String[] name = message.getAttribute("name").split("_", 3);
		io.standardCode = name[0].equals("EFACT") ? 1 : 0;
		io.syntaxVersion = name.length == 3 ? name[1] : "";
		io.messages.put(name[name.length - 1], new MessageDef(name[name.length - 1], items(message, 0)));
		return new EdiSchemaBuilder().buildSchemas(io)[0];
	}

	/** The segment references and loops in the element's sequence. */
	private Vector items(XmlNode parent, int level) {
		Vector items = new Vector();
		for (XmlNode e : elements(parent)) {
			XmlNode def = resolve(e);
			String name = def.getAttribute("name");
			if (loopName.length() > 0 && name.contains(loopName) || groupName.length() > 0 && name.contains(groupName)) {
				items.add(LoopDef.keyedByFirstSegment(name, items(def, level + 1)));
				continue;
			}
			SegmentDef segment = new SegmentDef();
			readElements(segment, def);
			io.segments.put(name, segment);
			items.add(new SegmentRef(name, required(e), 0, SegmentRef.parseMaxOccurs(e.getAttribute("maxOccurs")), 0, 0, level));
		}
		return items;
	}

	private void readElements(SegmentDef owner, XmlNode parent) {
		int position = 1;
		for (XmlNode e : elements(parent)) {
			XmlNode def = resolve(e);
			String name = def.getAttribute("name");
			if (complexType(def) != null) {
				CompositeDef composite = new CompositeDef();
				readElements(composite, def);
				io.composites.put(name, composite);
			} else {
				XmlNode restriction = child(def, "simpleType", null);
				restriction = child(restriction != null ? restriction : global("simpleType", def.getAttribute("type")), "restriction", null);
				String base = restriction != null ? restriction.getAttribute("base") : def.getAttribute("type");
				int min = facet(restriction, "minLength", facet(restriction, "length", 0));
				io.elements.put(name, new SimpleElementDef(base.substring(Math.max(base.lastIndexOf('_'), base.lastIndexOf(':')) + 1), min, facet(restriction, "maxLength", facet(restriction, "length", min))));
			}
			owner.elements.add(new ElementRef(name, position++, required(e), 0, -1, -1, -1));
		}
	}

	/** The xs:element children of the element's sequence. */
	private Vector<XmlNode> elements(XmlNode element) {
		Vector<XmlNode> list = new Vector<XmlNode>();
		XmlNode sequence = child(complexType(element), "sequence", null);
		for (XmlNode n = sequence == null ? null : sequence.getFirstChild(); n != null; n = n.getNextSibling())
			if (localName(n).equals("element"))
				list.add(n);
		return list;
	}

	private XmlNode complexType(XmlNode element) {
		XmlNode type = child(element, "complexType", null);
		return type != null ? type : global("complexType", element.getAttribute("type"));
	}

	/** The top-level element a ref names, else the element itself. */
	private XmlNode resolve(XmlNode element) {
		String ref = element.getAttribute("ref");
		return ref.length() > 0 ? global("element", ref) : element;
	}

	private XmlNode global(String kind, String name) {
		return name.length() > 0 ? child(schema, kind, name.substring(name.indexOf(':') + 1)) : null;
	}

	/** The first child of that kind (and name, unless null). */
	private static XmlNode child(XmlNode parent, String kind, String name) {
		for (XmlNode n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (localName(n).equals(kind) && (name == null || name.equals(n.getAttribute("name"))))
				return n;
		return null;
	}

	private static String localName(XmlNode node) {
		return node.getName().substring(node.getName().indexOf(':') + 1);
	}

	private static int facet(XmlNode restriction, String name, int defaultValue) {
		XmlNode facet = child(restriction, name, null);
		return facet != null ? Integer.parseInt(facet.getAttribute("value")) : defaultValue;
	}

	private static char required(XmlNode element) {
		return element.getAttribute("minOccurs").equals("0") ? 'O' : 'M';
	}
}
