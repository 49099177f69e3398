package SyviTra;

/**
 * A binding of a left-hand expression to a right-hand one with the values bound between them,
 * under a name, taken from a source (MultiBinding passes on the first of each of its lists).
 */
public class BindingBase {
	protected final BindingSource source;
	protected final Expression lhs;
	protected final Expression rhs;
	protected final Operand[] values;
	protected final String bindingName;

	public BindingBase(BindingSource source, Expression lhs, Expression rhs, Operand[] values, String bindingName) {
		this.source = source;
		this.lhs = lhs;
		this.rhs = rhs;
		this.values = values;
		this.bindingName = bindingName;
	}
}
