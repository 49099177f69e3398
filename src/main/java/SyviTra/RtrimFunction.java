/*
 * Implements the single-argument RTRIM scalar function. It converts the argument to a string and
 * strips trailing whitespace.
 */
package SyviTra;

/**
 * Function that returns a string omitting trailing whitespace characters
 */
public class RtrimFunction extends ScalarFunction {
	/**
	 * Creates a new function with a predefined function name
	 */
	public RtrimFunction() {
		super("RTRIM", 12, 1, 1);
	}

	@Override
	public Object evaluate(FunctionContext context, Object[] arguments) throws Exception {
		// The arguments are checked before the first one is read.
		checkArguments(arguments);
		return OptionUtils.rtrim(converter.asString(arguments[0], (String) null));
	}
}
