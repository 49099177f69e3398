package SyviTra;

/**
 * The file manager's provider for the service Dropbox (see RemoteFileProvider).
 */
class DropboxProvider extends RemoteFileProvider {
	DropboxProvider(DropboxCallback callback, Object context) {
		super(callback, context);
	}
}

/**
 * Carries the events of the DropboxProvider to the file manager.
 */
class DropboxCallback extends ProviderCallback {
	DropboxCallback(FileEventListener listener) {
		super(listener);
	}
}
