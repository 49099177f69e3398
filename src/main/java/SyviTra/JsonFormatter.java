package SyviTra;

/**
 * Writes EDI events as JSON members: an opening tag is a named object, an empty one a null member,
 * and an event's value the array of its element values; the outermost tag stands in an object of
 * its own, so the output is a JSON document.
 */
class JsonFormatter extends BaseWriter {
	/** Whether a member stands before the next one in the object open now. */
	private boolean member;
	private int depth;

	private String comma() {
		String c = member ? "," : "";
		member = true;
		return c;
	}

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public String openTag(EdiEvent event) {
		String tag = (depth++ == 0 ? "{" : comma()) + "\"" + nameOf(event) + "\":{";
		member = false;
		return tag;
	}

	@Override
	public String closeTag(EdiEvent event) {
		member = true;
		return --depth == 0 ? "}}" : "}";
	}

	@Override
	public String emptyTag(EdiEvent event) {
		return comma() + "\"" + nameOf(event) + "\":null";
	}

	/** An event in full is the member its value is written under. */
	@Override
	public void writeFull(EventSource source, EdiEvent event, EdiEvent result, int flags) {
		result.addValue(comma() + "\"" + nameOf(event) + "\":" + valueOf(event));
	}

	@Override
	public String valueOf(EdiEvent event) {
		StringBuilder out = new StringBuilder("[");
		for (int i = 0; i < event.getFieldCount(); i++)
			out.append(i > 0 ? "," : "").append(StringUtils.escape(event.getField(i)));
		return out.append(']').toString();
	}
}
