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

	private static TTransportException transportCause(Throwable error) {
		for (Throwable t = error; t != null; t = t.getCause() == t ? null : t.getCause())
			if (t instanceof TTransportException)
				return (TTransportException) t;
		return null;
	}
}
