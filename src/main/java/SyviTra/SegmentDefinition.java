package SyviTra;

import java.util.Vector;

/**
 * A segment definition of a JSON template schema: its fields in order, its minimum occurrence and
 * its default element usage.
 */
class SegmentDefinition {
	private final JsonNode segment;

	SegmentDefinition(JsonNode segment) {
		this.segment = segment;
	}

	public int getFieldCount() {
		return JsonSchemaParser.items(segment, "fields").size();
	}

	public FieldDefinition getField(int index) {
		return new FieldDefinition(JsonSchemaParser.items(segment, "fields").get(index));
	}

	public int getMinOccurs() {
		return JsonSchemaParser.number(segment, "minOccurs", 1);
	}

	public Vector getElementUsage() {
		return JsonSchemaParser.texts(segment, "elementUsage");
	}
}
