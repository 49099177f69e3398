package SyviTra;

/**
 * The state a statement tree is rewritten under (ExprState is another name of this class): the
 * statement it belongs to.
 */
public class ExecutionContext {
	private final Command node;

	public ExecutionContext(Command node) {
		this.node = node;
	}

	public static ExecutionContext forNode(Command node) {
		return new ExecutionContext(node);
	}

	public Command getNode() {
		return node;
	}
}
