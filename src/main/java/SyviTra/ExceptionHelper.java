package SyviTra;

/**
 * Decides how a chain of handlers goes on after one of them ran.
 */
final class ExceptionHelper {
	private ExceptionHelper() {
	}

	/**
	 * An error, once collected, ends the chain; with no error (null) the next handler runs.
	 */
	static boolean isHandled(Exception error) {
		return error != null;
	}
}
