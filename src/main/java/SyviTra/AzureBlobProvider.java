package SyviTra;

/**
 * The file manager's provider for the service AzureBlob (see RemoteFileProvider).
 */
class AzureBlobProvider extends RemoteFileProvider {
	AzureBlobProvider(AzureBlobCallback callback, Object context) {
		super(callback, context);
	}
}

/**
 * Carries the events of the AzureBlobProvider to the file manager.
 */
class AzureBlobCallback extends ProviderCallback {
	AzureBlobCallback(FileEventListener listener) {
		super(listener);
	}
}
