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
}
