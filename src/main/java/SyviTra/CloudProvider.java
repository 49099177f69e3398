package SyviTra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The settings every file manager provider takes from FileEventListener before an action: the
 * connections, firewall, local host, local file, streams, overwrite, start byte, container and the
 * encryption values. A download with no output stream writes to the file event's path, an upload
 * with no input stream reads from it. Changing the firewall or the local host while connected is
 * refused with code 211.
 */
public abstract class CloudProvider {
	protected static final int BUFFER = 64 * 1024;
	protected final Object context;
	private FirewallSettings firewall = new FirewallSettings();
	public String localHost = "";
	protected ConnectionSettings connectionSettings;
	protected ConnectionInfo primaryConnection;
	protected ConnectionInfo secondaryConnection;
	protected int retryCount;
	protected String localPath = "";
	protected int transferType;
	protected String encryptionSalt = "";
	protected String encryptionIv = "";
	protected String encryptionKey = "";
	protected final FileEvent fileEvent = new FileEvent();
	protected boolean overwrite;
	protected long startByte;
	protected String container = "";
	protected int transferFlag;
	protected OutputStream outputStream;
	protected InputStream inputStream;
	protected boolean connected;
	/** Set while a transfer runs when its data goes to the transfer events only. */
	protected boolean skipLocalWrite;
	protected volatile boolean interrupted;

	protected CloudProvider(Object context) {
		this.context = context;
	}

	/** Options of the provider; it has none beyond the component's own. */
	public String config(PropertyAccessor option) throws ArgumentException {
		throw new ArgumentException(201, "Unknown configuration setting: " + option.getName() + ".");
	}

	public void interrupt() {
		interrupted = true;
	}

	public boolean isInterrupted() {
		return interrupted;
	}

	public FirewallSettings getFirewall() {
		return firewall;
	}

	public void setFirewall(FirewallSettings firewall) {
		if (connected)
			throw new ArgumentException(211, "Cannot change the firewall while connected.");
		this.firewall = firewall.copy();
	}

	public void setLocalHost(String localHost) {
		if (connected)
			throw new ArgumentException(211, "Cannot change the local host while connected.");
		this.localHost = localHost;
	}

	public void disconnect() {
		connected = false;
	}

	public void setConnectionSettings(ConnectionSettings settings) {
		this.connectionSettings = settings;
	}

	public void setPrimaryConnection(ConnectionInfo connection) {
		this.primaryConnection = connection;
	}

	public void setSecondaryConnection(ConnectionInfo connection) {
		this.secondaryConnection = connection;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/** The primary connection, or the secondary one when no primary is set. */
	public ConnectionInfo getCurrentConnection() {
		return primaryConnection != null ? primaryConnection : secondaryConnection;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}

	public void setEncryptionSalt(String salt) {
		this.encryptionSalt = salt;
	}

	public void setEncryptionIv(String iv) {
		this.encryptionIv = iv;
	}

	public void setEncryptionKey(String key) {
		this.encryptionKey = key;
	}

	public void setFileEvent(FileEvent event) {
		fileEvent.copyFrom(event);
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public void setStartByte(long startByte) {
		this.startByte = startByte;
	}

	public void setContainer(String container) {
		this.container = container;
	}

	public void setTransferFlag(int flag) {
		this.transferFlag = flag;
	}

	public void setOutputStream(OutputStream stream) {
		this.outputStream = stream;
	}

	public void setInputStream(InputStream stream) {
		this.inputStream = stream;
	}

	/** The data of the transfer that runs goes to the transfer events only. */
	public void skipLocalWrite() {
		skipLocalWrite = true;
	}

	/** Direction 0 is an upload, 1 a download; total is -1 when unknown. */
	protected void copy(ProviderCallback callback, InputStream in, OutputStream out, int direction, long total) throws IOException {
		interrupted = false;
		skipLocalWrite = false;
		connected = true;
		try {
			callback.startTransfer(direction);
			byte[] buffer = new byte[BUFFER];
			long done = 0;
			for (int n; (n = in.read(buffer)) > 0;) {
				if (interrupted)
					throw new ArgumentException(602, "Interrupted.");
				done += n;
				callback.transfer(direction, done, total > 0 ? (int) (done * 100 / total) : 0, java.util.Arrays.copyOf(buffer, n));
				if (!skipLocalWrite)
					out.write(buffer, 0, n);
			}
			callback.endTransfer(direction);
		} finally {
			connected = false;
		}
	}
}
