package SyviTra;

import java.util.List;

/**
 * The base of the engine's evaluating functions: its operands are the call's arguments; a row is
 * evaluated by evaluateRow and a batch by evaluateVector, each given the function's column
 * metadata. (FunctionBase is the script formatters' base.)
 */
public abstract class EvalFunction extends ExpressionBase {
	private final WindowCall call;

	protected EvalFunction(WindowCall call, String name, ExpressionBase parent) {
		super(name, parent);
		this.call = call;
	}

	@Override
	public List<ExpressionBase> getOperands() {
		return call.getArguments();
	}

	@Override
	public void accept(ExprVisitor visitor) throws Exception {
		super.accept(visitor);
		visitChildren(visitor);
	}

	protected abstract ColumnInfo visitChildren(ExprVisitor visitor) throws Exception;

	@Override
	protected ExprValue doEvaluate(EvalInput row) throws Exception {
		return evaluateRow(row, getColumnInfo());
	}

	@Override
	public ExprValue evaluateBatch(EvalInput batch) throws Exception {
		return evaluateVector(batch, getColumnInfo());
	}

	protected abstract ExprValue evaluateRow(EvalInput input, ColumnInfo output) throws Exception;

	protected abstract ExprValue evaluateVector(EvalInput input, ColumnInfo output) throws Exception;
}
