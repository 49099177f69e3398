package SyviTra;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Reads a standard definition in the plain sectioned text form:
 * <pre>
 * .INI
 * name,,004 010,X          (version; standard X = X12, E = EDIFACT, T = TRADACOMS)
 * .SETS
 * 850=[ST,M][BEG,M]{N1:200[N1,O][REF,O,&gt;1]}[SE,M]
 * .SEGS
 * BEG=[353,M][324,M,1,22]+P0102
 * BEG*1=[@][#]             (mask 1 of BEG)
 * .COMS
 * C040=[128,M][127,M]
 * .ELMS
 * 353=ID,2,2
 * .CODES
 * 353=353                  (default code list name)
 * 353@850/BEG/0/1/*=353B   (the list for message/segment/level/element/component; * any)
 * </pre>
 * A segment reference is [usage TAG*mask@position,requirement,max] (max "&gt;1" is unbounded), an
 * element reference [usage ID,requirement,min,max,decimals]; the parts after the id are optional.
 * Constraints (+ then E exclusion, P paired, R required, O one or none, C conditional, L list
 * conditional, F first then none) list subject positions, two digits each (three for EDIFACT).
 */
class InterchangeParser {
	private static final String USAGE = "!.$-&";
	private static final String RULES = "EPROCLF";

	public Interchange parse(String fileName) throws IOException {
		try (InputStream in = new FileInputStream(fileName)) {
			return parse(in);
		}
	}

	public Interchange parse(InputStream in) throws IOException {
		Interchange io = new Interchange();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		Vector<String[]> sets = new Vector<String[]>();
		String section = "", line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.startsWith(".")) {
				section = line.split("\\s+")[0].toUpperCase();
				continue;
			}
			int eq = line.indexOf('=');
			if (section.equals(".INI") && line.length() > 0) {
				String[] f = line.split(",", -1);
				io.syntaxVersion = f.length > 2 ? f[2].replace(" ", "") : "";
				io.standardCode = f.length > 3 && f[3].equals("E") ? 1 : f.length > 3 && f[3].equals("T") ? 3 : 0;
				continue;
			}
			if (eq <= 0)
				continue;
			String key = line.substring(0, eq).trim(), value = line.substring(eq + 1).trim();
			if (section.equals(".SETS"))
				sets.add(new String[] { key, value });
			else if (section.equals(".SEGS") || section.equals(".COMS"))
				readDefinition(io, section.equals(".SEGS"), key, value);
			else if (section.equals(".ELMS")) {
				String[] f = value.split(",", -1);
				io.elements.put(key, new SimpleElementDef(f[0], number(f, 1, 1), number(f, 2, number(f, 1, 1))));
			}
			else if (section.equals(".CODES"))
				readCodes(io, key, value);
		}
		// The standard is known only once .INI is read, so the sets are parsed last.
		for (String[] set : sets)
			io.messages.put(set[0], new MessageDef(set[0], readItems(set[1], new int[] { 0 }, 0)));
		return io;
	}

	private void readDefinition(Interchange io, boolean segment, String key, String value) {
		int star = key.indexOf('*');
		if (star > 0) {
			SegmentDef def = segment ? io.getSegment(key.substring(0, star)) : io.getComposite(key.substring(0, star));
			if (def == null)
				throw new ParseException(1044, "Mask before definition: " + key);
			int mask = Integer.parseInt(key.substring(star + 1));
			while (def.subSchemaNames.size() < mask)
				def.subSchemaNames.add("");
			def.subSchemaNames.set(mask - 1, value);
			return;
		}
		SegmentDef def = segment ? new SegmentDef() : new CompositeDef();
		int plus = value.indexOf('+');
		Vector<String> refs = brackets(plus < 0 ? value : value.substring(0, plus), '[', ']');
		for (int i = 0; i < refs.size(); i++) {
			String[] f = refs.get(i).split(",", -1);
			int usage = f[0].length() > 0 && USAGE.indexOf(f[0].charAt(0)) >= 0 ? f[0].charAt(0) : 0;
			def.elements.add(new ElementRef(usage == 0 ? f[0] : f[0].substring(1), i + 1, f.length > 1 && f[1].length() > 0 ? f[1].charAt(0) : 0,
					usage, number(f, 2, -1), number(f, 3, -1), number(f, 4, -1)));
		}
		if (plus >= 0) {
			int width = io.standardCode == 1 ? 3 : 2;
			for (String rule : value.substring(plus + 1).split("\\+")) {
				Vector<String> subjects = new Vector<String>();
				for (int i = 1; i + width <= rule.length(); i += width)
					subjects.add(rule.substring(i, i + width));
				def.constraints.add(new ConstraintDef(RULES.indexOf(rule.charAt(0)) + 1, subjects));
			}
		}
		if (segment)
			io.segments.put(key, def);
		else
			io.composites.put(key, (CompositeDef) def);
	}

	private void readCodes(Interchange io, String key, String value) {
		int at = key.indexOf('@');
		String id = at < 0 ? key : key.substring(0, at);
		CodeListHolder holder = io.getCodeList(id);
		if (holder == null)
			io.codeLists.put(id, holder = new CodeListHolder());
		if (at < 0) {
			holder.setName(value);
			return;
		}
		String[] c = (key.substring(at + 1) + "/*/*/*/*/*").split("/");
		holder.getCodes().add(new CodeEntry(value, c[0].equals("*") ? "" : c[0], c[1].equals("*") ? "" : c[1], any(c[2]), any(c[3]), any(c[4])));
	}

	private static int any(String s) {
		return s.equals("*") ? -1 : Integer.parseInt(s);
	}

	/** Segment references and loops from pos on, up to the end of the text or of the current loop. */
	private Vector readItems(String text, int[] pos, int level) {
		Vector items = new Vector();
		while (pos[0] < text.length()) {
			char c = text.charAt(pos[0]);
			if (c == '[') {
				int end = text.indexOf(']', pos[0]);
				items.add(segmentRef(text.substring(pos[0] + 1, end), level));
				pos[0] = end + 1;
			}
			else if (c == '{') {
				int start = ++pos[0];
				while (text.charAt(pos[0]) != '[' && text.charAt(pos[0]) != '{')
					pos[0]++;
				String head = text.substring(start, pos[0]);
				Vector children = readItems(text, pos, level + 1);
				String key = head.split(":")[0];
				if (key.length() == 0 && children.size() > 0 && children.get(0) instanceof SegmentRef)
					key = ((SegmentRef) children.get(0)).getTag();
				items.add(new LoopDef(key, children));
			}
			else if (c == '}') {
				pos[0]++;
				return items;
			}
			else
				pos[0]++;
		}
		return items;
	}

	private SegmentRef segmentRef(String body, int level) {
		String[] f = body.split(",", -1);
		String head = f[0];
		int usage = head.length() > 0 && USAGE.indexOf(head.charAt(0)) >= 0 ? head.charAt(0) : 0;
		if (usage != 0)
			head = head.substring(1);
		int at = head.indexOf('@');
		int positionIndex = at < 0 ? 0 : Integer.parseInt(head.substring(at + 1));
		if (at >= 0)
			head = head.substring(0, at);
		int star = head.indexOf('*');
		int mask = star < 0 ? 0 : Integer.parseInt(head.substring(star + 1));
		String tag = star < 0 ? head : head.substring(0, star);
		int max = f.length > 2 && f[2].equals(">1") ? 0 : number(f, 2, 1);
		return new SegmentRef(tag, f.length > 1 && f[1].length() > 0 ? f[1].charAt(0) : 0, usage, max, positionIndex, mask, level);
	}

	/** The bodies of the top-level bracketed groups of the text. */
	static Vector<String> brackets(String text, char open, char close) {
		Vector<String> bodies = new Vector<String>();
		int start = text.indexOf(open);
		while (start >= 0) {
			int end = text.indexOf(close, start);
			bodies.add(text.substring(start + 1, end));
			start = text.indexOf(open, end);
		}
		return bodies;
	}

	/** The number in parts[index]; the default when it is missing or empty. */
	static int number(String[] parts, int index, int defaultValue) {
		return parts.length > index && parts[index].trim().length() > 0 ? Integer.parseInt(parts[index].trim()) : defaultValue;
	}
}
