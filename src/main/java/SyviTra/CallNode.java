package SyviTra;

/**
 * CALL procedure(arguments).
 */
public class CallNode extends Command {
	private TableReference procedure;
	private ExpressionList<Operand> arguments = new ExpressionList<Operand>();

	public CallNode(TableReference procedure, SqlParseContext context) {
		super(context);
		this.procedure = procedure;
	}

	public TableReference getProcedure() {
		return procedure;
	}

	public ExpressionList<Operand> getArguments() {
		return arguments;
	}

	@Override
	public Object clone() {
		CallNode clone = new CallNode(procedure, getContext());
		clone.arguments.addAll(arguments);
		return clone;
	}
}
