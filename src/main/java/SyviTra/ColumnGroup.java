package SyviTra;

/**
 * The dictionary of a dictionary-encoded field: the key (id) of the dictionary its values index,
 * and the table of the index's integer type, null when the index is a signed 32-bit integer.
 */
public class ColumnGroup {
	private final long key;
	private final FlatBufferTable layout;

	public ColumnGroup(long key, FlatBufferTable layout) {
		this.key = key;
		this.layout = layout;
	}

	public long getKey() {
		return key;
	}

	public FlatBufferTable getLayout() {
		return layout;
	}
}
