package SyviTra;

/**
 * Writes EDI events as JSON members: an opening tag is a named object, an empty one a null member,
 * and an event's value the array of its element values.
 */
class JsonFormatter extends BaseWriter {
	@Override
	public int getType() {
		return 3;
	}

	@Override
	public String openTag(EdiEvent event) {
		return "\"" + nameOf(event) + "\":{";
	}

	@Override
	public String closeTag(EdiEvent event) {
		return "}";
	}

	@Override
	public String emptyTag(EdiEvent event) {
		return "\"" + nameOf(event) + "\":null";
	}

	@Override
	public String valueOf(EdiEvent event) {
		StringBuilder out = new StringBuilder("[");
		for (int i = 0; i < event.getFieldCount(); i++)
			out.append(i > 0 ? "," : "").append(StringUtils.escape(event.getField(i)));
		return out.append(']').toString();
	}
}
