package SyviTra;

/**
 * The file manager's provider for the service Wasabi (see RemoteFileProvider).
 */
class WasabiProvider extends RemoteFileProvider {
	WasabiProvider(WasabiCallback callback, Object context, FileEventListener owner) {
		super(callback, context);
	}
}

/**
 * Carries the events of the WasabiProvider to the file manager.
 */
class WasabiCallback extends ProviderCallback {
	WasabiCallback(FileEventListener listener) {
		super(listener);
	}
}
