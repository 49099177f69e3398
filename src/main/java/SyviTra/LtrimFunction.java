/*
 * SQL LTRIM function: takes one argument, converts it to a string and returns it with the leading
 * side trimmed.
 */
package SyviTra;

public class LtrimFunction extends SqlFunction {

	public LtrimFunction() {
		super("LTRIM", 12, 1, 1);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception {
		checkArgs(args);
		// checkArgs validates args before args[0] is read; the converter turns the argument into a
		// String, and StringUtils.asTrimmed trims it.
		return StringUtils.asTrimmed(converter.toText(args[0], (String) null));
	}
}
