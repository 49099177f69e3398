package SyviTra;

/**
 * One ORDER BY item: an operand, its direction and, if given, where NULLs sort.
 */
public class SortItem {
	private final Operand value;
	private final boolean descending;
	private Boolean nullsFirst;

	public SortItem(Operand value, boolean descending) {
		this.value = value;
		this.descending = descending;
	}

	public Operand getValue() {
		return value;
	}

	public boolean isDescending() {
		return descending;
	}

	/**
	 * True for NULLS FIRST, false for NULLS LAST, null when not given.
	 */
	public Boolean getNullsFirst() {
		return nullsFirst;
	}

	public void setNullsFirst(Boolean nullsFirst) {
		this.nullsFirst = nullsFirst;
	}
}
