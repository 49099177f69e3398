package SyviTra;

/**
 * A node of an expression evaluated against variable values: its id, its type code and its value.
 */
abstract class ValueNode {
	private final int id;

	protected ValueNode(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	protected abstract Object evaluate(String[] variables) throws EvaluationException;

	public abstract int getType();
}
