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
}
