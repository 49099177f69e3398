package SyviTra;

/**
 * A failure while evaluating an expression node.
 */
public class EvaluationException extends Exception {
	private static final long serialVersionUID = 1L;

	public EvaluationException() {
	}

	public EvaluationException(String message) {
		super(message);
	}
}
