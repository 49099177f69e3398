package SyviTra;

/**
 * Stand in, among the elements an evaluation could not push, for a clause that the source takes
 * only in part.
 */
final class PartialMarkers {
	static final Object WHERE_MARKER = marker("WHERE (partial)");
	static final Object GROUP_BY_MARKER = marker("GROUP BY (partial)");

	private PartialMarkers() {
	}

	/** An object equal only to itself, shown as the text. */
	private static Object marker(String text) {
		return new Object() {
			@Override
			public String toString() {
				return text;
			}
		};
	}
}
