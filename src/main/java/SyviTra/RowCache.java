package SyviTra;

/**
 * The current row of an open result as positioned operations see it: its 0-based position, the
 * column values given for it and its bookmark.
 */
public class RowCache {
	private final ResultCursor result;
	private int position = -1;
	private Object[] values;
	private Object bookmark;

	public RowCache(ConnectionSettings4 settings, ResultCursor result) {
		this.result = result;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
		this.values = null;
	}

	/**
	 * Follows the result onto its next row, forgetting the values given for the last one.
	 */
	public void advance() {
		setPosition(position + 1);
	}

	/**
	 * Sets the value of the 0-based column for the current row.
	 */
	public void setValue(int column, Object value) throws Exception {
		if (values == null) {
			values = new Object[result.getColumnCount()];
		}
		values[column] = value;
	}

	public void setBookmark(Object bookmark) {
		this.bookmark = bookmark;
	}

	public void release() {
		values = null;
		bookmark = null;
	}
}
