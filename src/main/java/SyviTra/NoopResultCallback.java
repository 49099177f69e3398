package SyviTra;

/**
 * The callback of a run nobody traces: every event is dropped, and ExecutionWrapper runs the
 * statement without wrapping it.
 */
public class NoopResultCallback implements ResultCallback {
	public void beginOperation(SessionContext context, String property, boolean varByRow, int index) {
	}

	public void beginOperation(SessionContext context, String value) {
	}

	public void beginOperation(SessionContext context, String property, int index) {
	}

	public void beginOperation(Command command, String args) {
	}

	public void beginOperation(String text) {
	}

	public void endOperation(Exception error, ResultCursor cursor) {
	}

	public void traceMessage(String message, LogKind kind) {
	}

	public void traceSlice(int maxLength, String suffix) {
	}

	public void traceEvaluation(EvalResult result, EvalStep level) {
	}

	public void tracePushedParameters(SessionContext context) {
	}

	public void flush() {
	}

	public String getName() {
		return "";
	}

	public void close() {
	}
}
