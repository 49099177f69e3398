package SyviTra;

import java.util.Vector;

/**
 * A JSON template schema: its standard and version, the message structure as SchemaNode trees
 * (member "structure"), and the segment definitions (member "segments"). A structure entry names
 * a segment, or, with "type" "loop" or "container", a group whose entries are in "children".
 */
class JsonSchemaDocument {
	private final JsonNode root;
	private final Vector<SchemaNode> nodes = new Vector<SchemaNode>();

	JsonSchemaDocument(JsonNode root) {
		this.root = root;
		for (JsonNode entry : JsonSchemaParser.items(root, "structure"))
			nodes.add(toSchemaNode(entry));
	}

	/** Scalar members become attributes, arrays of values comma-joined attributes, and "children" child nodes. */
	private static SchemaNode toSchemaNode(JsonNode entry) {
		SchemaNode node = new SchemaNode(JsonSchemaParser.text(entry, "name"), "");
		for (JsonNode m : entry.getChildren()) {
			if (m.getType() == JsonNode.TYPE_VALUE)
				node.setAttribute(m.getName(), StringUtils.unquote(m.getValue(), true));
			else if (m.getName().equals("children"))
				for (JsonNode child : m.getChildren())
					node.add(toSchemaNode(child));
			else
				node.setAttribute(m.getName(), String.join(",", JsonSchemaParser.texts(entry, m.getName())));
		}
		return node;
	}

	public String getStandard() {
		return JsonSchemaParser.text(root, "standard");
	}

	public String getVersion() {
		return JsonSchemaParser.text(root, "version");
	}

	public int getNodeCount() {
		return nodes.size();
	}

	public SchemaNode getNode(int index) {
		return nodes.get(index);
	}

	/** The definition of the segment with that name, or null. */
	public SegmentDefinition findSegment(String name) {
		for (JsonNode segment : JsonSchemaParser.items(root, "segments"))
			if (JsonSchemaParser.text(segment, "name").equals(name))
				return new SegmentDefinition(segment);
		return null;
	}
}
