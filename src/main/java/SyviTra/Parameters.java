package SyviTra;

import java.util.ArrayList;

/**
 * The named values a statement runs with, in the order they were bound.
 */
public class Parameters extends ArrayList<QueryParameter> {
	/**
	 * No parameters at all, for statements that take none.
	 */
	public static final Parameters DEFAULTS = new Parameters();

	/**
	 * Pads the list with empty slots, or drops the slots past the count, so it holds count entries.
	 */
	public void resize(int count) {
		while (size() > count) {
			remove(size() - 1);
		}
		while (size() < count) {
			add(null);
		}
	}
}
