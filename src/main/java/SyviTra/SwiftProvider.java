package SyviTra;

/**
 * The file manager's provider for the service Swift (see RemoteFileProvider).
 */
class SwiftProvider extends RemoteFileProvider {
	SwiftProvider(SwiftCallback callback, Object context) {
		super(callback, context);
	}
}

/**
 * Carries the events of the SwiftProvider to the file manager.
 */
class SwiftCallback extends ProviderCallback {
	SwiftCallback(FileEventListener listener) {
		super(listener);
	}
}
