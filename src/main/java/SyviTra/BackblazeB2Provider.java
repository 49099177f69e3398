package SyviTra;

/**
 * The file manager's provider for the service BackblazeB2 (see RemoteFileProvider).
 */
class BackblazeB2Provider extends RemoteFileProvider {
	BackblazeB2Provider(BackblazeB2Callback callback, Object context) {
		super(callback, context);
	}
}

/**
 * Carries the events of the BackblazeB2Provider to the file manager.
 */
class BackblazeB2Callback extends ProviderCallback {
	BackblazeB2Callback(FileEventListener listener) {
		super(listener);
	}
}
