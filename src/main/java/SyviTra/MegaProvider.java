package SyviTra;

/**
 * The file manager's provider for the service Mega (see RemoteFileProvider).
 */
class MegaProvider extends RemoteFileProvider {
	MegaProvider(MegaCallback callback, Object context, FileEventListener owner) {
		super(callback, context);
	}
}

/**
 * Carries the events of the MegaProvider to the file manager.
 */
class MegaCallback extends ProviderCallback {
	MegaCallback(FileEventListener listener) {
		super(listener);
	}
}
