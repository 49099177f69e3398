package SyviTra;

import java.util.Map;

/**
 * A table-valued function of a FROM clause: its name, alias and arguments, the table reference it
 * reads and its options.
 */
public class FunctionRelation extends Relation {
	private final ExpressionList<Operand> arguments;
	private final TableReference source;
	private final Map<String, String> options;

	public FunctionRelation(String name, String alias, ExpressionList<Operand> arguments, TableReference source, Map<String, String> options) {
		super(name, alias);
		this.arguments = arguments;
		this.source = source;
		this.options = options;
	}

	public ExpressionList<Operand> getArguments() {
		return arguments;
	}

	public TableReference getSource() {
		return source;
	}

	public Map<String, String> getOptions() {
		return options;
	}

	@Override
	public Object clone() {
		return new FunctionRelation(name, alias, arguments, source, options);
	}
}
