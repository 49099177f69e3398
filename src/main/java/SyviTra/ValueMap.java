package SyviTra;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeMap;

/**
 * Distinct tuples in order, each with the number of times it was added; the map is itself an item
 * whose value is its list of tuples.
 */
public class ValueMap extends TreeMap<SourceItem, Integer> implements SourceItem {
	protected final QueryProcessor context;

	public ValueMap(QueryProcessor context, boolean ascending) {
		super(ascending ? order(context) : order(context).reversed());
		this.context = context;
	}

	private static Comparator<SourceItem> order(QueryProcessor context) {
		return (a, b) -> a.compareValue(b, context.getSettings());
	}

	/**
	 * The same tuples in the order asked.
	 */
	public ValueMap ordered(boolean ascending) {
		ValueMap map = new ValueMap(context, ascending);
		map.putAll(this);
		return map;
	}

	@Override
	public Object getValue() {
		return new ArrayList<>(keySet());
	}

	@Override
	public void setValue(Object value) {
		clear();
		putAll((ValueMap) value);
	}

	@Override
	public boolean isNull() {
		return isEmpty();
	}

	@Override
	public int getType() {
		return java.sql.Types.ARRAY;
	}

	@Override
	public int getScale() {
		return 0;
	}

	/**
	 * Maps order by their number of tuples.
	 */
	@Override
	public int compareValue(SourceItem other, ItemSettings ctx) {
		return Integer.compare(size(), ((ValueMap) other).size());
	}
}
