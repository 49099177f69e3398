package SyviTra;

/**
 * Base of the EDI writers and segment handlers: holds the delimiters the output is written with.
 */
public abstract class BaseWriter {
	private final DelimiterSet delimiters = new DelimiterSet();

	public DelimiterSet getDelimiters() {
		return delimiters;
	}
}
