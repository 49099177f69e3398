package SyviTra;

/**
 * A task that uploads one chunk on a WorkerPool thread, with the connection's settings.
 */
abstract class UploadTaskBase implements WorkerTask {
	protected final ConnectionView connectionSettings;

	protected UploadTaskBase(ConnectionView connectionSettings) {
		this.connectionSettings = connectionSettings;
	}

	protected abstract void execute() throws Exception;

	@Override
	public void execute(WorkerContext ctx) throws Exception {
		execute();
	}

	@Override
	public String getName() {
		return getClass().getSimpleName();
	}
}
