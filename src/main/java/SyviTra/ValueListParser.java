package SyviTra;

import java.util.Vector;

/**
 * Parses a mask: one bracketed spec per element position, "[marker*mask,requirement,min,max,decimals]",
 * each part optional, e.g. "[@,M,1,10][#][*1]".
 */
class ValueListParser {
	public static Vector parse(String mask) {
		Vector specs = new Vector();
		for (String body : InterchangeParser.brackets(mask, '[', ']')) {
			String[] parts = body.split(",", -1);
			String head = parts[0];
			char marker = head.length() > 0 && "#-@.!$&".indexOf(head.charAt(0)) >= 0 ? head.charAt(0) : 0;
			int star = head.indexOf('*');
			specs.add(new ElementSpec(marker, parts.length > 1 && parts[1].length() > 0 ? parts[1].charAt(0) : 0,
					InterchangeParser.number(parts, 2, -2), InterchangeParser.number(parts, 3, -2), InterchangeParser.number(parts, 4, -2),
					star < 0 ? 0 : Integer.parseInt(head.substring(star + 1))));
		}
		return specs;
	}
}
