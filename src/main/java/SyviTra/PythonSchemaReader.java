package SyviTra;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a BOTS grammar: a python file whose structure is a list of records ({ID: 'ST', MIN: 1,
 * MAX: 1, LEVEL: [...]}, a record with a LEVEL heading a loop of it and its children; the root
 * record encloses the whole message) and whose recorddefs give each record's fields
 * (['BIG01', 'M', (8, 8), 'DT']: id, M or C, maximum or (minimum, maximum) length, format; a
 * composite has a list of fields in place of length and format; BOTSID fields are the tag).
 * recorddefs may come from the file an import names ("from records004010 import recorddefs").
 * The file name is the message and its version (810004010.py: 810, 004010; ORDERSD96AUN.py:
 * ORDERS, D96AUN, EDIFACT). The definitions go to EdiSchemaBuilder, which builds the tree as for
 * the list form.
 */
class PythonSchemaReader {
	private String text;
	private int pos;

	public OutputContext read(String path) throws ParseException {
		File file = new File(path);
		Object structure = value(file, "structure");
		Hashtable recorddefs = (Hashtable) value(file, "recorddefs");
		if (recorddefs == null) {
			Matcher m = Pattern.compile("from\\s+\\.?(\\w+)\\s+import\\s+recorddefs").matcher(text);
			if (m.find())
				recorddefs = (Hashtable) value(new File(file.getParentFile(), m.group(1) + ".py"), "recorddefs");
		}
		if (structure == null || recorddefs == null)
			throw new ParseException(1044, "Not a BOTS grammar (no structure or recorddefs): " + path);

		Interchange io = new Interchange();
		String base = file.getName().substring(0, file.getName().lastIndexOf('.'));
		boolean x12 = Character.isDigit(base.charAt(0));
		int cut = Math.min(x12 ? 3 : 6, base.length());
		io.standardCode = x12 ? 0 : 1;
		io.syntaxVersion = base.substring(cut);
		for (Object tag : recorddefs.keySet()) {
			SegmentDef segment = new SegmentDef();
			List fields = (List) recorddefs.get(tag);
			for (int i = 0; i < fields.size(); i++)
				if (!((String) ((List) fields.get(i)).get(0)).startsWith("BOTSID"))
					segment.elements.add(field(io, (List) fields.get(i), segment.elements.size() + 1));
			io.segments.put((String) tag, segment);
		}
		Vector items = items((List) structure, 0);
		// The root record's loop is the message itself.
		if (items.size() == 1 && items.get(0) instanceof LoopDef)
			items = ((LoopDef) items.get(0)).getChildren();
		io.messages.put(base.substring(0, cut), new MessageDef(base.substring(0, cut), items));
		return new EdiSchemaBuilder().buildSchemas(io)[0];
	}

	private Vector items(List records, int level) {
		Vector items = new Vector();
		for (Object r : records) {
			Hashtable record = (Hashtable) r;
			String tag = (String) record.get("ID");
			SegmentRef ref = new SegmentRef(tag, Integer.parseInt((String) record.get("MIN")) > 0 ? 'M' : 'O', 0, Integer.parseInt((String) record.get("MAX")), 0, 0, level);
			if (record.get("LEVEL") == null) {
				items.add(ref);
				continue;
			}
			Vector children = items((List) record.get("LEVEL"), level + 1);
			children.add(0, ref);
			items.add(new LoopDef(tag, children));
		}
		return items;
	}

	private ElementRef field(Interchange io, List field, int position) {
		String id = (String) field.get(0);
		if (field.size() == 3) {
			CompositeDef composite = new CompositeDef();
			List subfields = (List) field.get(2);
			for (int i = 0; i < subfields.size(); i++)
				composite.elements.add(field(io, (List) subfields.get(i), i + 1));
			io.composites.put(id, composite);
		} else {
			Object length = field.get(2);
			int min = length instanceof List ? Integer.parseInt((String) ((List) length).get(0)) : 0;
			int max = (int) Double.parseDouble((String) (length instanceof List ? ((List) length).get(1) : length));
			io.elements.put(id, new SimpleElementDef((String) field.get(3), min, max));
		}
		return new ElementRef(id, position, "M".equals(field.get(1)) ? 'M' : 'O', 0, -1, -1, -1);
	}

	/** The python literal assigned to the name at the start of a line; null when none is. */
	private Object value(File file, String name) {
		try {
			text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException ex) {
			throw new ParseException(ex);
		}
		Matcher m = Pattern.compile("(?m)^" + name + "\\s*=").matcher(text);
		if (!m.find())
			return null;
		pos = m.end();
		return literal();
	}

	/**
	 * A list, tuple or dict (as a Vector, or a Hashtable of its pairs), a quoted string or a bare
	 * word (a number or a name such as ID, as a String).
	 */
	private Object literal() {
		skip();
		char c = text.charAt(pos);
		if (c == '[' || c == '(' || c == '{') {
			char end = c == '[' ? ']' : c == '(' ? ')' : '}';
			Vector items = new Vector();
			for (pos++, skip(); text.charAt(pos) != end; skip()) {
				items.add(literal());
				skip();
				if (text.charAt(pos) == ',' || text.charAt(pos) == ':')
					pos++;
			}
			pos++;
			if (c != '{')
				return items;
			Hashtable dict = new Hashtable();
			for (int i = 0; i + 1 < items.size(); i += 2)
				dict.put(items.get(i), items.get(i + 1));
			return dict;
		}
		int start = pos;
		if (c == '\'' || c == '"') {
			pos = text.indexOf(c, start + 1) + 1;
			return text.substring(start + 1, pos - 1);
		}
		while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_.+-".indexOf(text.charAt(pos)) >= 0))
			pos++;
		if (pos == start)
			throw new ParseException(1044, "Unexpected '" + c + "' in the BOTS grammar.");
		return text.substring(start, pos);
	}

	/** Skips white space and comments. */
	private void skip() {
		while (pos < text.length() && (Character.isWhitespace(text.charAt(pos)) || text.charAt(pos) == '#'))
			pos = text.charAt(pos) == '#' ? text.indexOf('\n', pos) < 0 ? text.length() : text.indexOf('\n', pos) : pos + 1;
	}
}
