package SyviTra;

/**
 * The unchecked failure that the CSV writer wrapper raises.
 */
public class CsvRuntimeException extends DigestRuntimeException {
	public CsvRuntimeException(Throwable cause) {
		super(cause);
	}
}
