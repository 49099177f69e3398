package SyviTra;

import org.apache.thrift.transport.TTransportException;

/**
 * Tells the failures of the Thrift transport from the others, through the causes of an error.
 */
public final class ExceptionFactory {
	private ExceptionFactory() {
	}

	/** Whether the error or one of its causes is a transport failure. */
	public static boolean isTransportError(Exception error) {
		return transportCause(error) != null;
	}

	/**
	 * The type of the transport failure (libthrift's codes: 1 not open, 3 timed out, 4 end of
	 * stream, that is a dropped connection), or -1 when there is none.
	 */
	public static int getErrorType(Exception error) {
		TTransportException cause = transportCause(error);
		return cause == null ? -1 : cause.getType();
	}

	/** A socket channel's failure. */
	public static ConnectionIOException transportError(ErrorBuilder error) {
		return new ConnectionIOException(TTransportException.UNKNOWN, error, null);
	}

	/** A socket channel's failure; a cause tagged with exception.code Transport means the connection was lost. */
	public static ConnectionIOException transportErrorWithCause(ErrorBuilder error, Throwable cause) {
		boolean lost = cause instanceof ChainedException && "Transport".equals(((ChainedException) cause).lookup(ErrorBuilder.EXCEPTION_CODE));
		return new ConnectionIOException(lost ? TTransportException.END_OF_FILE : TTransportException.UNKNOWN, error, cause);
	}

	private static TTransportException transportCause(Throwable error) {
		for (Throwable t = error; t != null; t = t.getCause() == t ? null : t.getCause())
			if (t instanceof TTransportException)
				return (TTransportException) t;
		return null;
	}
}
