package SyviTra;

/**
 * A field of a JSON template segment: a simple element, or a composite when it has "components".
 * "repeat" (default 1) tells how many times the field stands in a row.
 */
class FieldDefinition {
	private final JsonNode field;

	FieldDefinition(JsonNode field) {
		this.field = field;
	}

	public int getRepeatCount() {
		return JsonSchemaParser.number(field, "repeat", 1);
	}

	public boolean isComposite() {
		return JsonSchemaParser.member(field, "components") != null;
	}

	public int getComponentCount() {
		return JsonSchemaParser.items(field, "components").size();
	}

	public FieldDefinition getComponent(int index) {
		return new FieldDefinition(JsonSchemaParser.items(field, "components").get(index));
	}

	public String getId() {
		return JsonSchemaParser.text(field, "id");
	}

	public String getName() {
		return JsonSchemaParser.text(field, "name");
	}

	public String getDescription() {
		return JsonSchemaParser.text(field, "description");
	}

	public String getNotes() {
		return JsonSchemaParser.text(field, "notes");
	}

	public String getTag() {
		return JsonSchemaParser.text(field, "tag");
	}

	public boolean isMandatory() {
		return JsonSchemaParser.text(field, "mandatory").equals("true");
	}

	public int getMinLength() {
		return JsonSchemaParser.number(field, "minLength", 0);
	}

	public int getMaxLength() {
		return JsonSchemaParser.number(field, "maxLength", 0);
	}

	public String getDataType() {
		return JsonSchemaParser.text(field, "dataType");
	}

	public int getValueListCount() {
		return JsonSchemaParser.items(field, "valueLists").size();
	}

	public ValueList getValueList(int index) {
		return new ValueList(JsonSchemaParser.items(field, "valueLists").get(index));
	}
}
