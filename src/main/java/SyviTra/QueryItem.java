package SyviTra;

/**
 * An item of a query being run in memory (a column, an operator); its expressions ask it how the
 * query uses it.
 */
public interface QueryItem {
	String getKeyName();

	boolean isReadOnly();

	boolean isAggregate();

	boolean isDistinct();

	boolean isSorted();

	boolean isGrouped();

	boolean isWindowed();

	boolean isIndexed();

	boolean isHidden();

	/**
	 * Sets the last position of the item in the row.
	 */
	void setEnd(int end);
}
