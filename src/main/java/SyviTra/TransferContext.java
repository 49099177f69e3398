package SyviTra;

import java.util.Vector;

/**
 * The control side of a file transfer that its data connection (LocalFileTransfer) reports to:
 * the settings the data connection copies (server host, user and password, local address, data
 * mode and format, the proxy it goes through when one of a type other than 0 is set) and the
 * encoding of text replies. Transfer starts, progress and ends go to the provider's callback, the
 * lines of a listing are kept in lines, the first error in error, and reports go to the file
 * manager's log.
 */
class TransferContext {
	private final ProviderCallback callback;
	String host = "";
	String user = "";
	String password = "";
	String localAddress = "";
	int dataMode;
	int dataFormat;
	FirewallSettings proxy;
	/** The size of the file being transferred, when known; progress is counted against it. */
	long size;
	/** The last block of a listing received. */
	byte[] lastData;
	final Vector<String> lines = new Vector<>();
	Exception error;
	int status;
	private final CharsetSpec encoding = new CharsetSpec("UTF-8");

	TransferContext(ProviderCallback callback) {
		this.callback = callback;
	}

	public String getHost() {
		return host;
	}

	public String getPassword() {
		return password;
	}

	public String getLocalAddress() {
		return localAddress;
	}

	public int getDataMode() {
		return dataMode;
	}

	public int getDataFormat() {
		return dataFormat;
	}

	public boolean useProxy() {
		return proxy != null && proxy.getType() != 0;
	}

	public FirewallSettings getProxySettings() {
		return proxy;
	}

	public String getProxyHost() {
		return proxy == null ? "" : proxy.host;
	}

	public CharsetSpec getDecoder() {
		return encoding;
	}

	public void transferStarted(int direction) {
		callback.startTransfer(direction);
	}

	/** Progress of a transfer whose data stays with the data connection; done is -1 when not known. */
	public void onTransferred(int direction, long done, int dataMode) {
		callback.transfer(direction, done, percent(done), null);
	}

	/** Progress of a download whose data goes to the callback only. */
	public void onTransferred(int direction, long done, byte[] data) {
		callback.transfer(direction, done, percent(done), data);
	}

	private int percent(long done) {
		return size > 0 && done >= 0 ? (int) Math.min(100, done * 100 / size) : 0;
	}

	public void transferEnded(int direction) {
		callback.endTransfer(direction);
	}

	/** A line of a listing; type is the data connection's state (4 to 6). */
	public void receiveLine(String line, int type) {
		lines.add(line);
	}

	/** Keeps the first error of the transfer and logs it. */
	public void reportError(Exception e) {
		if (error == null)
			error = e;
		report(1, e.getMessage());
	}

	public void report(int level, String message) {
		if (callback.isActive())
			callback.listener.fireLog(level, message, "Info");
	}

	public void trace(String message) {
		report(3, message);
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** Waits a moment for the data connection. */
	public void pause() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
