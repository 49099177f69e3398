package SyviTra;

/**
 * Script names that are not objects: a name starting with an underscore is a script that others
 * include.
 */
public final class ReservedNames {
	private ReservedNames() {
	}

	public static boolean isReserved(String name) {
		return name.startsWith("_");
	}
}
