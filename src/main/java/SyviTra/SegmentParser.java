package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits one EDI segment at the delimiters in force: elements at the element separator,
 * repetitions at the repetition separator and components at the component separator, up to the
 * segment terminator; the release character takes the next character as it is. Line breaks
 * between segments are skipped.
 */
class SegmentParser implements EventSource {
	private DelimiterSet delimiters = new DelimiterSet();
	private SchemaElement schema;
	private String segmentId;
	private final List<DataElement> elements = new ArrayList<>();
	private int segmentCount;
	private EdiEvent event;

	public void reset() {
		begin();
		segmentCount = 0;
	}

	public void begin() {
		segmentId = null;
		elements.clear();
		schema = null;
		event = null;
	}

	public void setDelimiters(DelimiterSet delimiters) {
		this.delimiters = delimiters;
	}

	public void setSchema(SchemaElement schema) {
		this.schema = schema;
	}

	/** Reads the segment at the start of the text; charsRead.first grows by the characters read. */
	public void parse(IntPair charsRead, String text) throws ParseException {
		int i = 0;
		while (i < text.length() && (text.charAt(i) == '\r' || text.charAt(i) == '\n'))
			i++;
		List<List<String>> element = new ArrayList<>();
		List<String> repeat = new ArrayList<>();
		StringBuilder value = new StringBuilder();
		boolean ended = false;
		for (; i < text.length() && !ended; i++) {
			char c = text.charAt(i);
			if (c == delimiters.getReleaseChar() && c != 0 && i + 1 < text.length()) {
				value.append(text.charAt(++i));
				continue;
			}
			ended = c == delimiters.getSegmentTerminator();
			if (ended || c == delimiters.getElementSeparator() || c == delimiters.getRepetitionSeparator() && c != 0 || c == delimiters.getComponentSeparator() && c != 0) {
				repeat.add(value.toString());
				value.setLength(0);
				if (c != delimiters.getComponentSeparator()) {
					element.add(repeat);
					repeat = new ArrayList<>();
				}
				if (c != delimiters.getComponentSeparator() && c != delimiters.getRepetitionSeparator()) {
					addElement(element);
					element = new ArrayList<>();
				}
			} else {
				value.append(c);
			}
		}
		if (!ended)
			throw new ParseException(1003, "Segment not terminated: " + text.substring(0, Math.min(text.length(), 20)));
		charsRead.first += i;
	}

	private void addElement(List<List<String>> element) {
		if (segmentId == null) {
			segmentId = element.get(0).get(0);
			return;
		}
		DataElement e = new DataElement(element.get(0).toArray(new String[0]));
		for (int r = 1; r < element.size(); r++)
			e.addRepeat(element.get(r).toArray(new String[0]));
		elements.add(e);
	}

	public void finish() {
		if (segmentId == null)
			throw new ParseException(1003, "No segment was read.");
		event = new EdiEvent(segmentId, elements.toArray(new DataElement[0]));
		event.setPosition(++segmentCount);
		if (schema != null)
			event.addSchema(schema);
	}

	public EdiEvent build() {
		return event;
	}
}
