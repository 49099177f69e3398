package SyviTra;

import java.util.List;

/**
 * Turns every nested CONCAT (||) tree of a query into one CONCAT call.
 */
final class ConcatFlattenRunner extends ChainedErrorHandler {
	ConcatFlattenRunner(ChainedErrorHandler parent, List<Exception> errors) {
		super(parent, errors);
	}

	@Override
	public void execute(Command node, ExprContext ctx, ExecutionContext state) throws Exception {
		if (node instanceof QueryNode) {
			OperandTreeRewriter.rewrite((QueryNode) node, new ConcatFlattener());
		}
	}
}
