package SyviTra;

/**
 * Holds the request that the current thread serves, so code without a context argument can reach it.
 */
class ContextHolder {
	private static final ThreadLocal<StatusReporter> CURRENT = new ThreadLocal<StatusReporter>();

	/** The current thread's request, or null outside a request. */
	public static StatusReporter current() {
		return CURRENT.get();
	}

	public static void set(StatusReporter reporter) {
		CURRENT.set(reporter);
	}
}
