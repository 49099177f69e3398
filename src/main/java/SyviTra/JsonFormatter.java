package SyviTra;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Writes EDI events as JSON: every tag and segment is an object of one member named after it, so
 * no name stands twice in an object. An opening tag's member is the array of what it holds, in
 * order; an empty tag's member is null and a segment's the array of its elements. An element is its
 * value when it has one component, the array of its components when it has several, and the array
 * of its repeats, each the array of its components, when it repeats. The outermost tag's object is
 * the JSON document.
 */
class JsonFormatter extends BaseWriter {
	/** Whether an item stands before the next one in the array open now. */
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
		String tag = (depth++ == 0 ? "" : comma()) + "{\"" + nameOf(event) + "\":[";
		member = false;
		return tag;
	}

	@Override
	public String closeTag(EdiEvent event) {
		member = true;
		depth--;
		return "]}";
	}

	@Override
	public String emptyTag(EdiEvent event) {
		return comma() + "{\"" + nameOf(event) + "\":null}";
	}

	/** An event in full is the object its value is written in. */
	@Override
	public void writeFull(EventSource source, EdiEvent event, EdiEvent result, int flags) {
		result.addValue(comma() + "{\"" + nameOf(event) + "\":" + valueOf(event) + "}");
	}

	private static String components(List<String> values) {
		return values.stream().map(StringUtils::escape).collect(Collectors.joining(",", "[", "]"));
	}

	@Override
	public String valueOf(EdiEvent event) {
		StringBuilder out = new StringBuilder("[");
		for (int i = 0; i < event.getFieldCount(); i++) {
			DataElement e = event.getElement(i);
			out.append(i > 0 ? "," : "").append(e.getAllItemCount() > 1
				? IntStream.range(0, e.getAllItemCount()).mapToObj(r -> components(e.getRepeat(r))).collect(Collectors.joining(",", "[", "]"))
				: e.size() > 1 ? components(e.getRepeat(0)) : StringUtils.escape(event.getField(i)));
		}
		return out.append(']').toString();
	}
}
