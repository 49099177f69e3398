package SyviTra;

/**
 * The file manager's provider for the service AmazonS3 (see RemoteFileProvider).
 */
class AmazonS3Provider extends RemoteFileProvider {
	AmazonS3Provider(AmazonS3Callback callback, Object context) {
		super(callback, context);
	}
}

/**
 * Carries the events of the AmazonS3Provider to the file manager.
 */
class AmazonS3Callback extends ProviderCallback {
	AmazonS3Callback(FileEventListener listener) {
		super(listener);
	}
}
