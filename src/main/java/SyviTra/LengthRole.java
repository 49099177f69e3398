package SyviTra;

/**
 * Which length of a type a rule gives; the index is the column of the rule row in
 * OdbcTypeMapper that holds it.
 */
public enum LengthRole {
	/** The column size. */
	LENGTH(1),
	PRECISION(2),
	SCALE(3),
	/** The display size. */
	OCTET_LENGTH(4),
	/** The bytes of a value in its C buffer, per character for character types. */
	CHAR_LENGTH(5);

	private final int index;

	LengthRole(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
