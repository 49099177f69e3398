package SyviTra;

/**
 * One SET item of an UPDATE: column = value.
 */
public class Assignment {
	private final String column;
	private final Operand value;

	public Assignment(String column, Operand value) {
		this.column = column;
		this.value = value;
	}

	public String getColumn() {
		return column;
	}

	public Operand getValue() {
		return value;
	}
}
