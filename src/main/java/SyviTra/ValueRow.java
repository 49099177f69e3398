package SyviTra;

/**
 * A row of items, read by position.
 */
public interface ValueRow {
	SourceItem getItem(int position);

	int size();
}
