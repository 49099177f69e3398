/*
 * SQL INDEXOF: returns the zero-based position of the second string in the first, or -1 if absent,
 * searching from an optional third-argument offset. It returns null when either string argument is
 * null.
 */
package SyviTra;

public class IndexOfFunction extends SqlFunction {
	public IndexOfFunction()
	{
		super("INDEXOF", 4, 2, 3);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception
	{
		checkArgs(args);
		if (isNull(args[0]) || isNull(args[1])) {
			return null;
		}
		int offset = 0;
		String string = converter.toText(args[0], (String) null);
		String part = converter.toText(args[1], (String) null);
		if (args.length > 2)
		{
			// The offset is clamped to 0 through length-1. With "abc", 10 becomes 2, a negative
			// value becomes 0, and unparsable text parses as 0.
			offset = Math.max(Math.min(StringUtils.parseInt(converter.toText(args[2], (String) null), 0), string.length() - 1), 0);
		}
		return Integer.valueOf(findIndex(context.isCaseSensitive(), string, part, offset));
	}

	static int findIndex(boolean caseSensitive, String string, String part, int offset) {
		if ((string == null) || (part == null)) {
			return -1;
		}
		int idx1 = -1;int idx2 = -1;
		if (caseSensitive) {
			return string.indexOf(part, offset);
		}
		// Without case sensitivity, both the lower-case and upper-case forms are searched, and the
		// earliest hit wins, or -1 when both miss.
		idx1 = string.toLowerCase().indexOf(part.toLowerCase(), offset);
		idx2 = string.toUpperCase().indexOf(part.toUpperCase(), offset);

		if (idx1 == -1) {
			return idx2;
		}
		if (idx2 == -1) {
			return idx1;
		}
		return Math.min(idx1, idx2);
	}
}
