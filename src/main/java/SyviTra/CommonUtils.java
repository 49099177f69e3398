package SyviTra;

/**
 * Helpers of the script items.
 */
class CommonUtils {
	/**
	 * An attribute reference "name#n": the attribute's path and the 1-based index of one of its
	 * values (0 when none is given).
	 */
	static class Target {
		public final String path;
		public final int index;

		Target(String path, int index) {
			this.path = path;
			this.index = index;
		}
	}

	/** Splits "name#n" at the last '#'; a part after it that is not a number counts as 0. */
	public static Target parseTarget(String name) {
		int hash = name.lastIndexOf('#');
		if (hash < 0)
			return new Target(name, 0);
		int index;
		try {
			index = Integer.parseInt(name.substring(hash + 1));
		} catch (NumberFormatException e) {
			index = 0;
		}
		return new Target(name.substring(0, hash), index);
	}

	/** Whether the text is null, empty or only white space. */
	public static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}
}
