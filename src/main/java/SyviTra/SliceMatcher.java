package SyviTra;

/**
 * Tells whether a field belongs to a slicing key; names are compared as SQL names, without regard
 * to case, and a field without a name matches no key.
 */
final class SliceMatcher {
	private SliceMatcher() {
	}

	static boolean matches(String key, String name) {
		return key != null && key.equalsIgnoreCase(name);
	}
}
