package SyviTra;

/**
 * A task that ends an upload once its chunks are sent: committing or aborting it.
 */
abstract class FinalizeTask implements WorkerTask {
	protected final ConnectionView connectionSettings;

	protected FinalizeTask(ConnectionView connectionSettings) {
		this.connectionSettings = connectionSettings;
	}

	public abstract void execute() throws Exception;

	@Override
	public void execute(WorkerContext ctx) throws Exception {
		execute();
	}

	@Override
	public String getName() {
		return getClass().getSimpleName();
	}
}
