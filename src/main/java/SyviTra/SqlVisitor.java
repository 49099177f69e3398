package SyviTra;

/**
 * A pass over a statement tree, run with the metadata context and the rewrite state.
 */
public interface SqlVisitor {
	void execute(Command node, ExprContext ctx, ExecutionContext state) throws Exception;
}
