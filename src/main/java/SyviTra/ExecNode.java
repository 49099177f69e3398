package SyviTra;

/**
 * EXEC procedure [@name =] value, ...: the procedure and its arguments; an unnamed argument has a
 * null column.
 */
public class ExecNode extends Command {
	private TableReference procedure;
	private ExpressionList<Assignment> arguments = new ExpressionList<Assignment>();

	public ExecNode(TableReference procedure, SqlParseContext context) {
		super(context);
		this.procedure = procedure;
	}

	public TableReference getProcedure() {
		return procedure;
	}

	public ExpressionList<Assignment> getArguments() {
		return arguments;
	}

	@Override
	public Object clone() {
		ExecNode clone = new ExecNode(procedure, getContext());
		clone.arguments.addAll(arguments);
		return clone;
	}
}
