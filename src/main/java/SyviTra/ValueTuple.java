package SyviTra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A tuple of items, as one row of an IN list; tuples order item by item.
 */
public class ValueTuple implements SourceItem, Iterable<SourceItem> {
	private final List<SourceItem> items = new ArrayList<>();

	public void add(SourceItem item) {
		items.add(item);
	}

	public int size() {
		return items.size();
	}

	@Override
	public Iterator<SourceItem> iterator() {
		return items.iterator();
	}

	/**
	 * The values of the items, in order.
	 */
	@Override
	public Object getValue() {
		List<Object> values = new ArrayList<>();
		for (SourceItem item : items)
			values.add(item.getValue());
		return values;
	}

	/**
	 * Sets each item from the list of values, in order.
	 */
	@Override
	public void setValue(Object value) {
		List<?> values = (List<?>) value;
		for (int i = 0; i < items.size(); i++)
			items.get(i).setValue(values.get(i));
	}

	/**
	 * True when every item is null.
	 */
	@Override
	public boolean isNull() {
		for (SourceItem item : items)
			if (!item.isNull())
				return false;
		return true;
	}

	@Override
	public int getType() {
		return java.sql.Types.STRUCT;
	}

	@Override
	public int getScale() {
		return 0;
	}

	@Override
	public int compareValue(SourceItem other, ItemSettings ctx) {
		ValueTuple o = (ValueTuple) other;
		for (int i = 0; i < Math.min(items.size(), o.items.size()); i++) {
			int c = items.get(i).compareValue(o.items.get(i), ctx);
			if (c != 0)
				return c;
		}
		return Integer.compare(items.size(), o.items.size());
	}
}
