package SyviTra;

/**
 * A diagnostic for data that cannot be read, such as an index past the end of a buffer.
 */
public class DataError extends ErrorBuilder {
	public DataError(String message) {
		super(message);
	}
}
