package SyviTra;

/**
 * The file manager's provider for the service Ftp (see RemoteFileProvider).
 */
class FtpProvider extends RemoteFileProvider {
	FtpProvider(FtpCallback callback, Object context) {
		super(callback, context);
	}
}

/**
 * Carries the events of the FtpProvider to the file manager.
 */
class FtpCallback extends ProviderCallback {
	FtpCallback(FileEventListener listener) {
		super(listener);
	}
}
