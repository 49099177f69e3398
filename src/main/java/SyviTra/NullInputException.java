package SyviTra;

/**
 * Thrown when a required input is null; the message names the parameter.
 */
public class NullInputException extends IllegalArgumentException
{
	public NullInputException(String name)
	{
		super("Value cannot be null. Parameter name: " + name);
	}
}
