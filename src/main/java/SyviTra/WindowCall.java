package SyviTra;

import java.util.List;

/**
 * A call of a windowing function as parsed: the function's name and its arguments as evaluating
 * expressions.
 */
public class WindowCall {
	private final String functionName;
	private final List<ExpressionBase> arguments;

	public WindowCall(String functionName, List<ExpressionBase> arguments) {
		this.functionName = functionName;
		this.arguments = arguments;
	}

	public String getFunctionName() {
		return functionName;
	}

	public List<ExpressionBase> getArguments() {
		return arguments;
	}
}
