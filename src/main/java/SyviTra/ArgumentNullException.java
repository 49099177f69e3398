package SyviTra;

/**
 * Thrown when a required input is null; the message names the parameter.
 */
public class ArgumentNullException extends IllegalArgumentException
{
	public ArgumentNullException(String name)
	{
		super("Value cannot be null. Parameter name: " + name);
	}
}
