package SyviTra;

/**
 * Base of the EDI writers and segment handlers: holds the delimiters the output is written with,
 * the envelope segment ids of the standard (interchange, group and set headers, then the set, group
 * and interchange trailers; X12 unless a handler sets its own) and the schema segments are looked
 * up in. Reads an interchange segment by segment (an X12 ISA or EDIFACT UNA/UNB header gives the
 * delimiters) and writes events as tags.
 */
public abstract class BaseWriter {
	private final DelimiterSet delimiters = new DelimiterSet();
	protected String[] envelopeNames = { "Interchange", "FunctionalGroup", "TransactionSet", "/TransactionSet", "/FunctionalGroup", "/Interchange" };
	protected String[] segmentIds = { "ISA", "GS", "ST", "SE", "GE", "IEA" };
	private boolean indenting;
	private int depth;
	private String version = "";
	private String preparedName;
	private boolean content;
	private OutputContext schema;
	private final SegmentParser reader = new SegmentParser();

	public DelimiterSet getDelimiters() {
		return delimiters;
	}

	/** Unsets every delimiter, then applies the handler's defaults. */
	public void clearBase() {
		delimiters.reset();
		configure(delimiters);
		version = "";
	}

	/** Sets the default delimiters of the standard; the base has none. */
	public void configure(DelimiterSet delims) {
		delims.reset();
	}

	/** Puts the delimiters read from a header in force. */
	public void restore(DelimiterSet delims) {
		delimiters.copyFrom(delims);
	}

	public void reset() {
		clearBase();
		resetState();
	}

	public void resetState() {
		depth = 0;
		content = false;
		preparedName = null;
		reader.reset();
	}

	public void setIndenting(boolean enabled) {
		indenting = enabled;
	}

	public boolean isIndenting() {
		return indenting;
	}

	/** The kind of writer: the format delegates and handlers each have their own code. */
	public int getType() {
		return -1;
	}

	public BaseWriter getDelegate() {
		return null;
	}

	/** The schema whose segments findSchema and segmentDefinition return. */
	public void setSchema(OutputContext schema) {
		this.schema = schema;
	}

	public SchemaElement findSchema(String code) {
		return segmentDefinition(code);
	}

	/** The segment of the schema that stands under the tag, searched depth first; null when none. */
	public SchemaElement segmentDefinition(String segmentId) {
		return schema == null ? null : findSegment(schema, segmentId);
	}

	private static SchemaElement findSegment(GroupNodeBase node, String tag) {
		for (int i = 0; i < node.getChildCount(); i++) {
			GroupNodeBase child = node.getChild(i);
			SchemaElement found = child instanceof SchemaElement ? (tag.equals(child.getTag()) ? (SchemaElement) child : null) : findSegment(child, tag);
			if (found != null)
				return found;
		}
		return null;
	}

	public int getSegmentIdLength() {
		return 3;
	}

	private boolean isEnvelope(String name, int level) {
		return name != null && !segmentIds[level].isEmpty() && segmentIds[level].equals(name);
	}

	public boolean isInterchangeStart(String name) {
		return isEnvelope(name, 0);
	}

	public boolean isGroupStart(String name) {
		return isEnvelope(name, 1);
	}

	public boolean isSetStart(String name) {
		return isEnvelope(name, 2);
	}

	public boolean isTransactionSetEnd(String name) {
		return isEnvelope(name, 3);
	}

	public boolean isGroupEnd(String name) {
		return isEnvelope(name, 4);
	}

	public boolean isInterchangeEnd(String name) {
		return isEnvelope(name, 5);
	}

	public boolean isHeader(String name) {
		return isInterchangeStart(name);
	}

	public boolean isTrailer(String name) {
		return isInterchangeEnd(name);
	}

	public String getSegmentTag() {
		return segmentIds[0];
	}

	public String getLabel() {
		return getSegmentTag();
	}

	public String getVersion() {
		return version;
	}

	public void setVersionSuffix(String version) {
		this.version = version;
	}

	public boolean isVersionSupported() {
		return !EdiStrings.isEmpty(getVersion());
	}

	public char getEscapeChar() {
		return delimiters.getReleaseChar();
	}

	/** X12: ISA06, ISA08, GS01 and ISA13. */
	public String getSenderId(EdiEvent event) {
		return event.getField(5).trim();
	}

	public String getRecipientId(EdiEvent event) {
		return event.getField(7).trim();
	}

	public String getFunctionalCode(EdiEvent event) {
		return event.getField(0);
	}

	public String getControlNumber(EdiEvent event) {
		return event.getField(12);
	}

	/** A segment may hold no more elements than its schema defines. */
	public void validate(EdiEvent event) {
		SchemaElement def = segmentDefinition(event.getSegmentId());
		if (def != null && event.getFieldCount() > def.getElementCount())
			throw new ParseException(1102, "Invalid segment: too many elements in " + event.getSegmentId() + ".");
	}

	public void checkControlNumber(EdiEvent event) {
		if ((isHeader(event.getSegmentId()) || isTrailer(event.getSegmentId())) && EdiStrings.isEmpty(getControlNumber(event)))
			throw EdiStrings.missingFieldError(event.getLocation(), "Control Number");
	}

	public void prepare(EdiEvent event) {
		event.addSchema(segmentDefinition(event.getSegmentId()));
	}

	public void finish(EdiEvent event) {
		validate(event);
	}

	/** Fills a trailer from its header: the count first, then the header's control number (ST02, GS06, ISA13). */
	public void postProcess(EdiEvent event, EdiEvent currentWriteState, int groupIndex) {
		currentWriteState.setField(0, String.valueOf(groupIndex));
		String id = event.getSegmentId();
		currentWriteState.setField(1, isSetStart(id) ? event.getField(1) : isGroupStart(id) ? event.getField(5) : getControlNumber(event));
	}

	/** Writes a set header: the set's code (its schema's name) and its control number. */
	public void writeHeader(OutputContext node, String controlNumber, EdiEvent event) {
		event.appendField(node != null ? node.getName() : "");
		event.appendField(controlNumber);
	}

	/**
	 * Reads an interchange header: an X12 ISA (fixed length: element separator after the tag,
	 * repetition separator in ISA11 from version 00402, component separator and segment terminator
	 * last) or an EDIFACT UNA service string followed by its UNB. The delimiters read are put in force.
	 */
	public EdiEvent parse(IntPair charsRead, String header) throws ParseException {
		DelimiterSet ds = new DelimiterSet();
		String text = header;
		if (header.startsWith("UNA") && header.length() > 9) {
			ds.setComponentSeparator(header.charAt(3));
			ds.setElementSeparator(header.charAt(4));
			ds.setDecimalSeparator(header.charAt(5));
			ds.setReleaseChar(header.charAt(6) == ' ' ? 0 : header.charAt(6));
			ds.setRepetitionSeparator(header.charAt(7) == ' ' ? 0 : header.charAt(7));
			ds.setSegmentTerminator(header.charAt(8));
			text = header.substring(9).stripLeading();
			charsRead.first += header.length() - text.length();
			segmentIds = new String[] { "UNB", "UNG", "UNH", "UNT", "UNE", "UNZ" };
		} else if (header.startsWith("ISA") && header.length() >= 106) {
			ds.setElementSeparator(header.charAt(3));
			ds.setComponentSeparator(header.charAt(104));
			ds.setSegmentTerminator(header.charAt(105));
			if (header.substring(84, 89).compareTo("00402") >= 0)
				ds.setRepetitionSeparator(header.charAt(82));
		} else {
			throw new ParseException(1003, "Did not find an ISA or UNA interchange header");
		}
		// ISA11 and ISA16 hold the repetition and component separators themselves, so the header is
		// split at elements only.
		DelimiterSet headerDelims = new DelimiterSet();
		headerDelims.copyFrom(ds);
		if (header.startsWith("ISA")) {
			headerDelims.setComponentSeparator((char) 0);
			headerDelims.setRepetitionSeparator((char) 0);
		}
		reader.begin();
		reader.setDelimiters(headerDelims);
		reader.setSchema(segmentDefinition(text.substring(0, 3)));
		reader.parse(charsRead, text);
		reader.finish();
		EdiEvent event = reader.build();
		setVersionSuffix(header.startsWith("ISA") ? event.getField(11) : "");
		restore(ds);
		return event;
	}

	/** The next segment of the source, its schema attached; null at the end of the input. */
	public EdiEvent parseEvent(InputSource source, String name) throws ParseException {
		String rest = source.remaining();
		if (rest.trim().isEmpty())
			return null;
		IntPair read = new IntPair();
		EdiEvent event;
		if (source.isAtStart()) {
			event = parse(read, rest.stripTrailing());
		} else {
			reader.begin();
			reader.setDelimiters(delimiters);
			reader.parse(read, rest);
			reader.finish();
			event = reader.build();
			event.addSchema(findSchema(event.getSegmentId()));
		}
		source.advance(read.first);
		return event;
	}

	/** The name an event is written under: its envelope level's name, else its segment id. */
	public String nameOf(EdiEvent event) {
		for (int i = 0; i < segmentIds.length; i++)
			if (isEnvelope(event.getSegmentId(), i))
				return envelopeNames[i].replace("/", "");
		return event.getSegmentId();
	}

	public String getRootName() {
		return envelopeNames[0];
	}

	/** A name set here is used for the next tag instead of the event's own. */
	protected void prepareName(String name) {
		preparedName = name;
	}

	private String tagName(EdiEvent event) {
		String name = preparedName != null ? preparedName : nameOf(event);
		preparedName = null;
		return name;
	}

	public String openTag(EdiEvent event) {
		return "<" + tagName(event) + ">";
	}

	public String closeTag(EdiEvent event) {
		return "</" + tagName(event) + ">";
	}

	public String emptyTag(EdiEvent event) {
		return "<" + tagName(event) + "/>";
	}

	/** The event as an EDI segment, written with the delimiters in force. */
	public String valueOf(EdiEvent event) {
		StringBuilder out = new StringBuilder(event.getSegmentId());
		for (int i = 0; i < event.getFieldCount(); i++) {
			out.append(delimiters.getElementSeparator());
			DataElement e = event.getElement(i);
			for (int r = 0; r < e.getAllItemCount(); r++) {
				if (r > 0)
					out.append(delimiters.getRepetitionSeparator());
				java.util.List<String> values = e.getRepeat(r);
				for (int c = 0; c < values.size(); c++) {
					if (c > 0)
						out.append(delimiters.getComponentSeparator());
					if (delimiters.getReleaseChar() != 0)
						delimiters.escape(values.get(c), out);
					else
						out.append(values.get(c));
				}
			}
		}
		return out.append(delimiters.getSegmentTerminator()).toString();
	}

	public boolean hasContent() {
		return content;
	}

	private String indent(int level) {
		content = true;
		return indenting ? "\n" + "  ".repeat(Math.max(level, 0)) : "";
	}

	/** The text after an opening tag: a new line indented one level deeper when indenting. */
	protected String startValue() {
		return indent(++depth);
	}

	protected String endValue() {
		return indent(--depth);
	}

	protected String entryValue() {
		return startValue();
	}

	protected String exitValue() {
		return endValue();
	}

	protected String segmentValue() {
		return indent(depth);
	}

	protected String fullValue() {
		return indent(depth);
	}

	public void writeBegin(EdiEvent event) {
		event.addValue(emptyTag(event));
	}

	public void writeStart(EdiEvent event) {
		event.addValue(openTag(event));
	}

	public void writeEnd(EdiEvent event) {
		event.addValue(closeTag(event));
	}

	public void writeAttribute(EventSource source, String name, EdiEvent event) {
		prepareName(name);
		event.addValue(openTag(event) + valueOf(source.build()) + "</" + name + ">");
	}

	/** A skipped event is written as an empty tag. */
	public void writeSkip(EdiEvent event) {
		event.addValue(emptyTag(event));
	}

	public void writeEntry(EdiEvent event, EdiEvent result, int flags) {
		result.addValue(openTag(event));
	}

	public void writeExit(EdiEvent event, EdiEvent result, int flags) {
		result.addValue(closeTag(event));
	}

	public void writeFull(EventSource source, EdiEvent event, EdiEvent result, int flags) {
		result.addValue(openTag(event) + valueOf(event) + closeTag(event));
	}
}
