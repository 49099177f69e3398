package SyviTra;

/**
 * Brings a statement tree into normal form by running the steps of the options over a copy of it.
 * A failing step is recorded as the error, and the tree as far as it got is still returned.
 */
public class Normalizer {
	/**
	 * One rewriting step: gives the tree in its rewritten form.
	 */
	public interface Step {
		Command apply(Command node, ConnectionView connection) throws Exception;
	}

	private Exception error;

	public Command normalize(NormalizeOptions options, Command node, ConnectionView connection) {
		Command result = node == null ? null : (Command) node.clone();
		if (options == null || result == null) return result;
		for (Step step : options.getSteps()) {
			try {
				result = step.apply(result, connection);
			} catch (Exception e) {
				error = e;
				break;
			}
		}
		return result;
	}

	public Exception getError() {
		return error;
	}
}
