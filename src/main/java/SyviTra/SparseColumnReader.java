package SyviTra;

/**
 * A union column in sparse mode: each child vector holds a value for every row of the union, so
 * the type id at a row picks the child and the value is read at that same row, as
 * DispatchingColumnReader reads.
 */
class SparseColumnReader extends DispatchingColumnReader {
	public SparseColumnReader(StreamContext descriptor) {
		super(descriptor);
	}
}
