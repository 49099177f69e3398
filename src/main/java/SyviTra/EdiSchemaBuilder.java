/*
 * Turns a parsed interchange into one OutputContext per message definition. The interchange is
 * either parsed from an id or a stream first, or passed in directly. Each message is walked
 * depth-first: loops recurse through buildLoop, and segments go through buildSegment. Each segment
 * element becomes either a simple definition or a composite, and position-based rules from the
 * segment's sub-schema list then adjust its requirement and lengths. The fields _message, _segment
 * and _composite record where the walk currently is, so applyCodeList can match code entries by
 * message, segment and position, and _cache scopes generated ids to one message.
 */
package SyviTra;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Converts parsed EDI schema definitions into normalized OutputContext objects.
 */
public class EdiSchemaBuilder extends BaseKey {
	/**
	 * Names handed to EdiStrings.nextUniqueName for loop and segment ids; cleared at the start of
	 * every message, so the naming scope is a single message.
	 */
	private Hashtable _cache = new Hashtable();
	/**
	 * Returned by findSubSchemaVector whenever no rule list applies; one static instance is shared
	 * by every caller and every builder.
	 */
	private static Vector _empty = new Vector();
	private MessageDef _message = null;
	private SegmentRef _segment = null;
	private ElementRef _composite = null;

	/**
	 * Any IOException from the parser is wrapped in a ParseException, so both readSchema overloads
	 * surface a single exception type.
	 */
	public OutputContext[] readSchema(String id) throws ParseException {
		Interchange io;
		try {
			io = new InterchangeParser().parse(id);
		} catch (IOException ie) {
			throw new ParseException(ie);
		}
		return buildSchemas(io);
	}

	public OutputContext[] readSchema(InputStream in) throws ParseException {
		Interchange io = null;
		try {
			io = new InterchangeParser().parse(in);
		} catch (IOException ie) {
			throw new ParseException(ie);
		}
		return buildSchemas(io);
	}

	/**
	 * Builds one context per key of the message table, in key iterator order; an interchange
	 * without messages ends in ParseException 1044 rather than an empty array.
	 */
	public OutputContext[] buildSchemas(Interchange io) throws ParseException {
		Hashtable msgs = io.getMessages();
		OutputContext[] res = new OutputContext[NetUtil.countOf(msgs)];
		_cache.clear();
		int ord = 0;
		KeyIterator ki = NetUtil.keysOf(msgs);
		while (ki.hasNext()) {
			MessageDef msg = (MessageDef) NetUtil.lookup(msgs, (String) ki.next());
			res[ord++] = buildSchema(msg, io);
		}
		if (res.length == 0)
			throw new ParseException(1044, "Error while reading schema file.");
		return res;
	}

	private OutputContext buildSchema(MessageDef msg, Interchange io) {
		_cache.clear();
		_message = msg;

		OutputContext ctx = new OutputContext();
		ctx.setStandard(standardName(io.getStandardCode()));
		ctx.setName(msg.getName());
		ctx.setVersion(io.getSyntaxVersion());
		// Joins standard name, message name and syntax version with underscores, e.g. standard
		// code 0, message "850" and version "4010" give "X12_850_4010".
		ctx.setId(ctx.getStandard() + "_" + ctx.getName() + "_" + ctx.getVersion());

		Vector nodes = msg.getItems();
		for (int n = 0; n < nodes.size(); n++) {
			Object node = nodes.get(n);
			// Only LoopDef and SegmentRef items become children; items of any other type are
			// skipped.
			if (node instanceof LoopDef)
				ctx.addChild(buildLoop((LoopDef) node, io));
			else if (node instanceof SegmentRef)
				ctx.addChild(buildSegment((SegmentRef) node, io));
		}
		return ctx;
	}

	/**
	 * Starts the loop at minOccurs 1, then copies the bounds of its first built child, so a
	 * leading segment with min 0 and max 10 makes the whole loop optional and repeatable ten
	 * times.
	 */
	private GroupNodeBase buildLoop(LoopDef schema, Interchange io) {
		LoopNode grp = new LoopNode();
		grp.setKey(schema.getKey());
		grp.setMinOccurs(1);
		Vector itms = schema.getChildren();
		for (int i = 0; i < itms.size(); i++) {
			Object itm = itms.get(i);
			if (itm instanceof LoopDef)
				grp.addChild(buildLoop((LoopDef) itm, io));
			else if (itm instanceof SegmentRef)
				grp.addChild(buildSegment((SegmentRef) itm, io));
			if (i == 0) {
				GroupNodeBase item = grp.getChild(grp.getChildCount() - 1);
				grp.setMinOccurs(item.getMinOccurs());
				grp.setMaxOccurs(item.getMaxOccurs());
				grp.setId(item.getId());
			}
		}
		// The final id is a unique name built from the loop key plus "Loop" and replaces the id
		// copied from the first child.
		grp.setId(EdiStrings.nextUniqueName(_cache, grp.getKey() + "Loop", true));
		return grp;
	}

	private GroupNodeBase buildSegment(SegmentRef schema, Interchange io) {
		// Recorded so applyCodeList, reached through buildSimpleElement, can match code entries
		// against this segment's tag and level.
		_segment = schema;

		SchemaElement s = new SchemaElement();
		s.setName(schema.getTag());
		s.setId(EdiStrings.nextUniqueName(_cache, schema.getTag(), false));
		SegmentDef def = io.getSegment(schema.getTag());
		// A tag missing from the interchange's segment table stops the whole build with the error
		// from EdiStrings.genericError.
		if (def == null)
			throw EdiStrings.genericError("Could not find segment " + schema.getTag());

		s.setRequired(isRequired(schema, def) ? 1 : 0);
		s.setMaxOccurs(schema.getMaxRepeat());
		s.setDecimalSegment(isDecimalSegment(schema));
		// The minimum occurrence follows the segment's requirement: 1 when mandatory, else 0.
		s.setMinOccurs(isRequired(schema, def) ? 1 : 0);

		// The reference's position picks the rule list: position 2 selects the second sub-schema
		// name, while 0 or a position past the list gives the shared empty vector and no rules.
		Vector itms = findSubSchemaVector(def.getSubSchemaNames(), schema.getPosition());

		Vector elems = def.getElements();
		for (int i = 0; i < elems.size(); i++) {
			ElementRef ele = (ElementRef) elems.get(i);
			SimpleElementDef com = io.getSimpleElement(ele.getElementId());
			ElementBase e = null;
			// An id with no simple-element definition is treated as a composite; buildComposite
			// throws if it is not one either.
			if (com == null)
				e = buildComposite(ele, io);
			else
				e = buildSimpleElement(EdiStrings.appendIndex(s.getName(), i + 1), com, ele, io);

			// Runs after the element is built, so the rules override requirement and lengths taken
			// from the definitions.
			applyRules(e, ele, itms, i, io);

			s.addElement(e);
		}

		Vector cstrs = def.getConstraints();
		for (int i = 0; i < cstrs.size(); i++)
			s.addConstraint(buildSegmentElement((ConstraintDef) cstrs.get(i), io, s.getName()));

		return s;
	}

	/**
	 * Markers are applied first and a requirement code of M, C or X then wins, so marker '#' with
	 * code 'M' ends up required. Kind 1 elements take length and decimal overrides, where -2 keeps
	 * the current value; for example min -2 with max 35 changes only the maximum.
	 */
	private void applyRules(ElementBase e, ElementRef r, Vector itms, int pos, Interchange io) {
		// Elements beyond the end of the rule list keep what the definitions gave them.
		if (pos >= itms.size())
			return;
		ElementSpec spc = (ElementSpec) itms.get(pos);
		if ((spc.getMarker() == '#') || (spc.getMarker() == '-'))
			e.setRequired(0);
		if (spc.getMarker() == '@')
			e.setRequired(1);

		{
			if (spc.getRequirementCode() == 'M')
				e.setRequired(1);
			if ((spc.getRequirementCode() == 'C') || (spc.getRequirementCode() == 'X'))
				e.setRequired(0);
		}

		if (e.getKind() == 1) {
			CompositeDefinition ce = (CompositeDefinition) e;
			if (spc.getMinLength() != -2)
				ce.setMinLength(spc.getMinLength());
			if (spc.getMaxLength() != -2)
				ce.setMaxLength(spc.getMaxLength());
			if (spc.getDecimals() != -2)
				ce.setDecimals(spc.getDecimals());
		} else {
			CompositeElement ce = (CompositeElement) e;
			// A sub-rule index of 0 or below means the composite's members get no nested rules.
			if (spc.getSubRuleIndex() > 0)
				applyCompositeRules(ce, r, spc.getSubRuleIndex(), io);
		}
	}

	/**
	 * Finds the composite's sub-schema names again by element id and applies the nested list
	 * member by member; nested calls pass a null reference, so recursion stops at this level.
	 */
	private void applyCompositeRules(CompositeElement e, ElementRef r, int oidx, Interchange io) {
		if (r == null)
			return;
		Vector itms = findSubSchemaVector(io.getComposite(r.getElementId()).getSubSchemaNames(), oidx);
		if (itms != null)
			for (int i = 0; i < e.getElementCount(); i++)
				applyRules((CompositeDefinition) e.getElement(i), null, itms, i, io);
	}

	/**
	 * Stores the code of the first entry matching the current message, segment, level and
	 * positions, overriding the list name set by buildSimpleElement; with no match that name
	 * stays.
	 */
	private void applyCodeList(CompositeDefinition cd, ElementRef er, CodeListHolder h) {
		Vector codes = h.getCodes();
		if (codes.size() == 0)
			return;

		String msgName = _message == null ? "" : _message.getName();
		String segName = _segment == null ? "" : _segment.getTag();
		int segHierLevel = _segment == null ? 0 : _segment.getLevel();
		for (int cdx = 0; cdx < codes.size(); cdx++) {
			CodeEntry e = (CodeEntry) codes.get(cdx);

			int elePos = er.getPosition();
			int subElePos = 0;
			// Inside a composite, the composite's position becomes the element position and this
			// element's position the sub-position, e.g. composite 3, component 2 gives (3, 2);
			// outside, the sub-position is 0.
			if (_composite != null) {
				elePos = _composite.getPosition();
				subElePos = er.getPosition();
			}

			if (e.matches(msgName, segName, segHierLevel, elePos, subElePos)) {
				cd.setCodeList(e.getCode());
				break;
			}
		}
	}

	/**
	 * indx is 1-based into names; a null or empty name also yields the shared empty vector without
	 * parsing.
	 */
	private Vector findSubSchemaVector(Vector names, int indx) {
		if ((indx > 0) && (names.size() >= indx)) {
			String nm = (String) names.get(indx - 1);
			if ((nm != null) && (nm.length() > 0))
				return ValueListParser.parse(nm);
		}
		return _empty;
	}

	/**
	 * Each subject is converted with EdiStrings.parseInt and appended as an index to elementName,
	 * matching how segment and composite members are named.
	 */
	private ConstraintRule buildSegmentElement(ConstraintDef def, Interchange io, String elementName) {
		ConstraintRule e = new ConstraintRule();
		e.setRuleType(normalizeType(def.getRuleType()));

		for (int i = 0; i < def.getSubjectCount(); i++) {
			String s = def.getSubject(i);

			// EDIFACT: only the first two characters of a subject are used
			if (io.getStandardCode() == 1)
				s = s.substring(0, 2);

			e.addSubject(EdiStrings.appendIndex(elementName, EdiStrings.parseInt(s)));
		}

		return e;
	}

	/**
	 * Rule types 1 to 7 pass through unchanged; every other value, negatives included, becomes 0.
	 */
	private int normalizeType(int i) {
		switch (i) {
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 3;
		case 4:
			return 4;
		case 5:
			return 5;
		case 6:
			return 6;
		case 7:
			return 7;
		}
		return 0;
	}

	private ElementBase buildSimpleElement(String baseName, SimpleElementDef def, ElementRef held, Interchange io) {
		CompositeDefinition s = new CompositeDefinition();
		s.setId(baseName);

		s.setType(EdiStrings.qualifierCode(def.getName()));

		// Lengths come from the reference when non-negative and otherwise from the definition,
		// e.g. reference max -1 and definition max 35 give 35; decimals and requirement come from
		// the reference alone.
		if (held.getMinLength() >= 0)
			s.setMinLength(held.getMinLength());
		else
			s.setMinLength(def.getMinLength());
		if (held.getMaxLength() >= 0)
			s.setMaxLength(held.getMaxLength());
		else
			s.setMaxLength(def.getMaxLength());

		s.setDecimals(held.getDecimals());
		s.setRequired(isRequired(held, def) ? 1 : 0);
		CodeListHolder h = io.getCodeList(held.getElementId());
		if (h != null) {
			// The list name is set first, and applyCodeList may then replace it with a matching
			// entry's code.
			s.setCodeList(h.getName());
			applyCodeList(s, held, h);
		}
		return s;
	}

	private ElementBase buildComposite(ElementRef held, Interchange io) {
		// Set for the whole composite so applyCodeList uses its position, and reset at the end so
		// later plain elements use their own.
		_composite = held;
		CompositeDef com = io.getComposite(held.getElementId());
		if (com == null)
			throw EdiStrings.genericError("Could not find composite " + held.getElementId());
		CompositeElement ce = new CompositeElement();
		ce.setName(held.getElementId());
		ce.setDecimals(held.getDecimals());
		ce.setRequired(isRequired(held, com) ? 1 : 0);
		Vector elems = com.getElements();
		for (int i = 0; i < elems.size(); i++) {
			ElementRef er = (ElementRef) elems.get(i);
			ce.addElement((CompositeDefinition) buildSimpleElement(EdiStrings.appendIndex(ce.getName(), i + 1),
					io.getSimpleElement(er.getElementId()), er, io));
		}
		Vector cstrs = com.getConstraints();
		for (int i = 0; i < cstrs.size(); i++)
			ce.addConstraint(buildSegmentElement((ConstraintDef) cstrs.get(i), io, held.getElementId()));

		_composite = null;

		return ce;
	}

	/**
	 * Code 2 and every code other than 0, 1 and 3 map to "Unknown".
	 */
	private String standardName(int i) {
		switch (i) {
		case 0:
			return "X12";
		case 1:
			return "EFACT";
		case 3:
			return "TRADACOMS";
		default:
			return "Unknown";
		}
	}

	private static boolean isDecimalSegment(SegmentRef s) {
		if (s.getTypeCode() == 46)
			return true;
		return false;
	}

	/**
	 * Each overload decides only from the reference's type code and requirement character.
	 */
	public static boolean isRequired(SegmentRef s, SegmentDef e) {
		return isMandatoryCode(s.getTypeCode(), s.getRequirement());
	}

	public static boolean isRequired(ElementRef er, SimpleElementDef def) {
		return isMandatoryCode(er.getTypeCode(), er.getRequirement());
	}

	public static boolean isRequired(ElementRef er, CompositeDef def) {
		return isMandatoryCode(er.getTypeCode(), er.getRequirement());
	}

	/**
	 * Type 0 is required only for requirement 77; an unset requirement 0 is first replaced by 79
	 * and so is optional. Type 33 is always required and any other type never is.
	 */
	public static boolean isMandatoryCode(int i, char c) {
		switch (i) {
		case 0:
			if (c == 0)
				c = 79;
			if (c == 77)
				return true;
			return false;
		case 33:
			return true;
		default:
			return false;
		}
	}
}
