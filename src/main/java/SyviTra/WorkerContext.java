package SyviTra;

/**
 * What one WorkerPool thread keeps between its tasks: the state its listener sets when the worker
 * starts.
 */
class WorkerContext {
	private Object state;

	public Object getState() {
		return state;
	}

	public void setState(Object state) {
		this.state = state;
	}
}
