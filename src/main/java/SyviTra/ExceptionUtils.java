package SyviTra;

/**
 * Turns a diagnostic into the exception the library throws.
 */
public final class ExceptionUtils {
	private ExceptionUtils() {
	}

	public static ChainedException build(ErrorBuilder diagnostic) {
		return ErrorFactory.create(diagnostic);
	}
}
