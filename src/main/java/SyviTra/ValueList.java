package SyviTra;

import java.util.Vector;

/**
 * A named list of the values a field of a JSON template schema allows.
 */
class ValueList {
	private final JsonNode list;

	ValueList(JsonNode list) {
		this.list = list;
	}

	public String getName() {
		return JsonSchemaParser.text(list, "name");
	}

	public Vector getValues() {
		return JsonSchemaParser.texts(list, "values");
	}
}
