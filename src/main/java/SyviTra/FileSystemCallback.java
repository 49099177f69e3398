package SyviTra;

/**
 * Carries the local file system provider's events to the file manager (FileEventListener).
 */
class FileSystemCallback extends ProviderCallback {
	FileSystemCallback(FileEventListener listener) {
		super(listener);
	}
}
