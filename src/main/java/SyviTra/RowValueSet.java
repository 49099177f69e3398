package SyviTra;

/**
 * The distinct rows read off a cursor, in ascending order.
 */
public class RowValueSet extends ValueMap {
	public RowValueSet(QueryProcessor context) {
		super(context, true);
	}

	public void add(SimpleValueRow row) {
		merge(row, 1, Integer::sum);
	}
}
