package SyviTra;

/**
 * A parsed SQL statement. Sql holds the code; ParseResult is another name of this type.
 */
public interface SqlStatement extends Cloneable {
	/** A copy that can be changed without touching this statement. */
	Object clone();

	/**
	 * Parses one statement of SQL text.
	 */
	static SqlStatement parse(String text) {
		return Sql.parse(text);
	}
}
