package SyviTra;

/**
 * Orders names as SQL compares identifiers: ignoring case, a null name first.
 */
final class NameComparer {
	private NameComparer() {
	}

	static int compare(String first, String second) {
		if (first == null || second == null) {
			return first == second ? 0 : first == null ? -1 : 1;
		}
		return first.compareToIgnoreCase(second);
	}
}
