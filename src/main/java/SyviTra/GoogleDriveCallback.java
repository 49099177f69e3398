package SyviTra;

/**
 * Carries the events of the Google Drive provider (FolderTreeCache) to the file manager; the
 * entries it lists while resolving a path (deleting) are not reported.
 */
class GoogleDriveCallback extends ProviderCallback {
	GoogleDriveCallback(FileEventListener listener) {
		super(listener);
	}

	@Override
	protected boolean isActive() {
		return super.isActive() && !(provider instanceof FolderTreeCache && ((FolderTreeCache) provider).deleting);
	}
}
