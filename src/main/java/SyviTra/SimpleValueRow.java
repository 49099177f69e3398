package SyviTra;

/**
 * A row of items built one cell at a time.
 */
public class SimpleValueRow extends ValueTuple implements ValueRow {
	@Override
	public SourceItem getItem(int position) {
		int i = 0;
		for (SourceItem item : this)
			if (i++ == position)
				return item;
		throw new IndexOutOfBoundsException(position);
	}
}
