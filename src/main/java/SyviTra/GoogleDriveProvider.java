package SyviTra;

/**
 * The file manager's provider for the service GoogleDrive (see RemoteFileProvider).
 */
class GoogleDriveProvider extends RemoteFileProvider {
	GoogleDriveProvider(GoogleDriveCallback callback, Object context, FileEventListener owner) {
		super(callback, context);
	}
}

/**
 * Carries the events of the GoogleDriveProvider to the file manager.
 */
class GoogleDriveCallback extends ProviderCallback {
	GoogleDriveCallback(FileEventListener listener) {
		super(listener);
	}
}
