package SyviTra;

/**
 * The file manager's provider for the service WebDav (see RemoteFileProvider).
 */
class WebDavProvider extends RemoteFileProvider {
	WebDavProvider(WebDavCallback callback, Object context, FileEventListener owner) {
		super(callback, context);
	}
}

/**
 * Carries the events of the WebDavProvider to the file manager.
 */
class WebDavCallback extends ProviderCallback {
	WebDavCallback(FileEventListener listener) {
		super(listener);
	}
}
