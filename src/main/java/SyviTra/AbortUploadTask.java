package SyviTra;

/**
 * Ends a block blob upload that will not be committed. Azure storage has no call that drops
 * uncommitted blocks: the service discards them when no block list commits them, so the task
 * tells the connection's log which blob was left uncommitted.
 */
class AbortUploadTask extends FinalizeTask {
	private final StorageConfig config;

	AbortUploadTask(StorageConfig config, ConnectionView connectionSettings) {
		super(connectionSettings);
		this.config = config;
	}

	@Override
	public void execute() throws Exception {
		ConnectionListener listener = connectionSettings.getListener();
		if (listener != null)
			listener.log(2, LogCategory.INFO, "Upload to " + config.container + "/" + config.path
					+ " aborted; its uncommitted blocks are left for the service to discard.");
	}
}
