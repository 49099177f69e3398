package SyviTra;

import java.util.Hashtable;
import java.util.List;

/**
 * The outcome of deciding what of a query the source evaluates: the elements it could not take
 * at each step, or, when the whole evaluation failed (no table), the elements that caused it.
 */
public class EvalResult {
	private final Hashtable<EvalStep, List<Object>> unsupported;
	private final List<Object> cause;

	public EvalResult(Hashtable<EvalStep, List<Object>> unsupported, List<Object> cause) {
		this.unsupported = unsupported;
		this.cause = cause;
	}

	public Hashtable<EvalStep, List<Object>> getUnsupported() {
		return unsupported;
	}

	public List<Object> getCause() {
		return cause;
	}
}
