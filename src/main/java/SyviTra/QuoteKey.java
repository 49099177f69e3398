package SyviTra;

/**
 * Names of the typed connection settings that the library reads through ConnectionSettings4.
 */
public final class QuoteKey {
	private QuoteKey() {
	}

	public static final String MaxKeyColumnSize = "MaxKeyColumnSize";
}
