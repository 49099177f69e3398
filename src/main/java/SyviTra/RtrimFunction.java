/*
 * Implements the single-argument RTRIM scalar function. It converts the argument to a string and
 * strips trailing whitespace.
 */
package SyviTra;

/**
 * Function that returns a string omitting trailing whitespace characters
 */
public class RtrimFunction extends SqlFunction {
	/**
	 * Creates a new function with a predefined function name
	 */
	public RtrimFunction() {
		super("RTRIM", 12, 1, 1);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] arguments) throws Exception {
		// The arguments are checked before the first one is read.
		checkArgs(arguments);
		return OptionUtils.rtrim(converter.toText(arguments[0], (String) null));
	}
}
