package SyviTra;

/**
 * Carries a file manager provider's events to the file manager (FileEventListener): listed
 * entries, and the start, data and end of a transfer (direction 0 upload, 1 download).
 */
class ProviderCallback {
	protected final FileEventListener listener;
	protected CloudProvider provider;

	ProviderCallback(FileEventListener listener) {
		this.listener = listener;
	}

	void setProvider(CloudProvider provider) {
		this.provider = provider;
	}

	/** Whether a listing goes on reporting entries here; it does while the file manager is set. */
	protected boolean isActive() {
		return listener != null;
	}

	void dirList(String name, boolean isDir, long size, String modified) {
		listener.fireDirList(name, isDir, size, modified, name);
	}

	void startTransfer(int direction) {
		listener.fireStartTransfer(direction);
	}

	void transfer(int direction, long done, int percent, byte[] data) {
		listener.fireTransfer(direction, done, percent, data);
	}

	void endTransfer(int direction) {
		listener.fireEndTransfer(direction);
	}
}
