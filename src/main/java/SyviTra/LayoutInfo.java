package SyviTra;

/**
 * How many buffers a batch holds for one vector of a type: none for the null type, the null
 * bitmap for a struct, the type ids for a union, the null bitmap and the values (or offsets) for
 * the other types.
 */
public class LayoutInfo {
	private final int readerCount;

	private LayoutInfo(int readerCount) {
		this.readerCount = readerCount;
	}

	public static LayoutInfo forType(ColumnTypes type) {
		switch (type.getType()) {
		case ColumnTypes.NULL: return new LayoutInfo(0);
		case ColumnTypes.STRUCT:
		case ColumnTypes.UNION: return new LayoutInfo(1);
		default: return new LayoutInfo(2);
		}
	}

	public int getReaderCount() {
		return readerCount;
	}
}
