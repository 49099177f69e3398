package SyviTra;

import java.util.Hashtable;

/**
 * An EDI standard definition read by InterchangeParser: its messages by id, and the segment,
 * composite, simple element and code list definitions they use. Standard codes: 0 X12,
 * 1 EDIFACT, 3 TRADACOMS.
 */
class Interchange {
	int standardCode;
	String syntaxVersion = "";
	final Hashtable messages = new Hashtable();
	final Hashtable<String, SegmentDef> segments = new Hashtable<String, SegmentDef>();
	final Hashtable<String, CompositeDef> composites = new Hashtable<String, CompositeDef>();
	final Hashtable<String, SimpleElementDef> elements = new Hashtable<String, SimpleElementDef>();
	final Hashtable<String, CodeListHolder> codeLists = new Hashtable<String, CodeListHolder>();

	public Hashtable getMessages() {
		return messages;
	}

	public int getStandardCode() {
		return standardCode;
	}

	public String getSyntaxVersion() {
		return syntaxVersion;
	}

	public SegmentDef getSegment(String tag) {
		return segments.get(tag);
	}

	public CompositeDef getComposite(String id) {
		return composites.get(id);
	}

	public SimpleElementDef getSimpleElement(String id) {
		return elements.get(id);
	}

	public CodeListHolder getCodeList(String id) {
		return codeLists.get(id);
	}
}
