package SyviTra;

/**
 * A runtime exception that carries a numeric error code next to its message.
 */
public class ArgumentException extends RuntimeException
{
	private int errorCode;

	public ArgumentException(int errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public ArgumentException(String message)
	{
		super(message);
	}

	public ArgumentException(Throwable cause)
	{
		super(cause.getMessage(), cause);
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public int getCode()
	{
		return errorCode;
	}

	public ArgumentException(Throwable cause, int errorCode, String message)
	{
		super(message, cause);
		this.errorCode = errorCode;
	}

	/** The message of e, or its class name when it has none. */
	public static String describe(Exception e)
	{
		return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
	}
}
