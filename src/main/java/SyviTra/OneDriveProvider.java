package SyviTra;

/**
 * The file manager's provider for the service OneDrive (see RemoteFileProvider).
 */
class OneDriveProvider extends RemoteFileProvider {
	OneDriveProvider(OneDriveCallback callback, Object context, FileEventListener owner) {
		super(callback, context);
	}

	private String driveId = "";

	public void setDriveId(String driveId) {
		this.driveId = driveId;
	}
}

/**
 * Carries the events of the OneDriveProvider to the file manager.
 */
class OneDriveCallback extends ProviderCallback {
	OneDriveCallback(FileEventListener listener) {
		super(listener);
	}
}
