package SyviTra;

/**
 * An item a query run in memory reads or computes: a value with its SQL type, which orders
 * against other items.
 */
public interface SourceItem {
	Object getValue();

	void setValue(Object value);

	boolean isNull();

	/**
	 * The java.sql.Types code of the value.
	 */
	int getType();

	int getScale();

	/**
	 * Negative, zero or positive as this item orders before, with or after the other.
	 */
	int compareValue(SourceItem other, ItemSettings ctx);
}
