package SyviTra;

/**
 * Small readers shared by the DDL statements.
 */
public final class TextConverter {
	private TextConverter() {
	}

	/**
	 * Gives statement text ready to be read again: trimmed, without trailing semicolons.
	 */
	public static String convert(String text) {
		String s = text.trim();
		while (s.endsWith(";")) s = s.substring(0, s.length() - 1).trim();
		return s;
	}

	/**
	 * Reads an optional IF NOT EXISTS.
	 */
	public static boolean parseIfNotExists(TokenReader reader) throws Exception {
		if (!reader.peek().isKeyword("IF")) return false;
		reader.next();
		reader.expect("NOT");
		reader.expect("EXISTS");
		return true;
	}

	/**
	 * Reads a table name of up to three dotted parts.
	 */
	public static TableReference parseTableName(TokenReader reader, SqlParseContext context) throws Exception {
		return ListUtil.parseName(reader);
	}
}
