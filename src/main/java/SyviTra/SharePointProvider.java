package SyviTra;

/**
 * The file manager's provider for the service SharePoint (see RemoteFileProvider).
 */
class SharePointProvider extends RemoteFileProvider {
	SharePointProvider(SharePointCallback callback, Object context, FileEventListener owner) {
		super(callback, context);
	}
}

/**
 * Carries the events of the SharePointProvider to the file manager.
 */
class SharePointCallback extends ProviderCallback {
	SharePointCallback(FileEventListener listener) {
		super(listener);
	}
}
