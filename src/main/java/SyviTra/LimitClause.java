package SyviTra;

/**
 * The LIMIT clause of a query, with an optional OFFSET.
 */
public class LimitClause {
	private final Operand limit;
	private final Operand offset;

	public LimitClause(Operand limit, Operand offset) {
		this.limit = limit;
		this.offset = offset;
	}

	public Operand getLimit() {
		return limit;
	}

	public Operand getOffset() {
		return offset;
	}
}
