package SyviTra;

/**
 * A segment of an EDI schema: a group node of type 3 that stands under its segment tag.
 */
class SchemaElement extends GroupNodeBase {
	private String tag = "";

	public SchemaElement() {
		reset(3);
	}

	@Override
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
