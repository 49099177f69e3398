package SyviTra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * The socket of a file transfer's data connection. In passive mode it connects to the remote host
 * and port (through the SOCKS proxy of the proxy settings, types 2 and 3, when the proxy is in
 * use); otherwise it listens on the local address and data port (0 picks a free port, which then
 * becomes the data port) and hands the peer's connection to acceptConnection, which attaches it.
 * A connection runs on a thread of its own: onConnected in phase 2, and once more in phase 3 when
 * advance was called, then, while ready is set, reading: whole lines (without the line break) in line
 * mode, blocks of the read buffer size otherwise, each handed to onData (last marks a final line
 * without a line break). The end of the stream, an error or closing reports onDisconnected once.
 * Status: 0 closed, 1 connecting or listening, 2 connected, or what send is given while sending.
 */
abstract class TransferBase {
	protected static final int textDataMode = 0;
	protected static final int binaryDataMode = 1;
	protected final Object owner;
	/** The phase a subclass has handled in onConnected; 0 for a new connection. */
	protected int handledPhase;
	private volatile Socket socket;
	private volatile ServerSocket listener;
	private Thread worker;
	private volatile int phase;
	private boolean advanced;
	private int advanceCode;
	private volatile boolean ready = true;
	private String remoteHost = "";
	private int remotePort;
	private String localAddress = "";
	private int dataPort;
	private boolean passive;
	private boolean lineMode;
	private int readBufferSize = 8192;
	private int dataMode = binaryDataMode;
	private int dataFormat;
	private boolean useProxy;
	private FirewallSettings proxySettings;
	private String password = "";
	private int status;

	protected TransferBase(Object owner) {
		this.owner = owner;
	}

	public abstract void onConnected(int code, String message);

	public abstract void onDisconnected(int code, String message);

	public abstract void onData(byte[] data, boolean last);

	public abstract void onError(Exception error);

	public abstract void report(int level, String message);

	public abstract void trace(String message);

	/** Takes over a socket the listener accepted; false closes it. */
	protected abstract boolean acceptConnection(Socket socket);

	/** Whether nothing is left to wait for when closing with wait. */
	protected abstract boolean isIdle();

	public void setLineMode(boolean lineMode) {
		this.lineMode = lineMode;
	}

	public int getReadBufferSize() {
		return readBufferSize;
	}

	public void setReadBufferSize(int size) {
		this.readBufferSize = size;
	}

	public void setLocalAddress(String address) {
		this.localAddress = address == null ? "" : address;
	}

	public void setDataPort(int port) {
		this.dataPort = port;
	}

	public void setRemoteHost(String host) {
		this.remoteHost = host;
	}

	public void setRemotePort(int port) {
		this.remotePort = port;
	}

	public void setPassive(boolean passive) {
		this.passive = passive;
	}

	public void setUseProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}

	public void setProxySettings(FirewallSettings settings) {
		this.proxySettings = settings;
	}

	/** Text (0) or binary (1); the control connection agrees the type with the server. */
	public void setDataMode(int mode) {
		this.dataMode = mode;
	}

	public void setDataFormat(int format) {
		this.dataFormat = format;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** While not ready, the connection reads nothing. */
	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPhase() {
		return phase;
	}

	public boolean isConnected() {
		Socket s = socket;
		return s != null && !s.isClosed();
	}

	/** Opens the connection; with wait, returns once it is connected. */
	public void open(boolean wait) throws ParseException {
		setOpen(true, wait);
	}

	/** Opens (connects, listens or starts an attached socket) or closes; wait blocks until done. */
	public void setOpen(boolean open, boolean wait) {
		if (!open) {
			close(0, "");
			while (wait && !isIdle())
				pause();
			return;
		}
		if (socket != null)
			start();
		else if (passive)
			connect();
		else if (listener == null)
			listen();
		while (wait && listener != null && !isConnected())
			pause();
	}

	/** Takes the socket as this connection's; setOpen then starts it. */
	protected void attach(Socket socket) {
		this.socket = socket;
		this.handledPhase = 0;
	}

	/** Moves the connection on to phase 3; onConnected is reported again with the code. */
	public void advance(int code) {
		phase = 3;
		advanced = true;
		advanceCode = code;
	}

	/** Writes the bytes, with the status given while they go out. */
	public void send(byte[] data, int offset, int length, int status) {
		Socket s = socket;
		if (s == null)
			throw new ParseException(301, "Not connected.");
		setStatus(status);
		try {
			s.getOutputStream().write(data, offset, length);
		} catch (IOException e) {
			throw new ParseException(e, 302, "Cannot send: " + e.getMessage());
		}
	}

	/** Waits a moment for the other side. */
	public void pause() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Closes the connection and the listener; without force the running transfer ends first. */
	public void dispose(boolean force) {
		Thread w = worker;
		if (!force && w != null && w != Thread.currentThread()) {
			try {
				w.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		close(0, "");
	}

	private void connect() {
		setStatus(1);
		phase = 1;
		Socket s = useProxy && proxySettings != null && proxySettings.getType() > 1
				? new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(proxySettings.host, proxySettings.port)))
				: new Socket();
		try {
			s.connect(new InetSocketAddress(remoteHost, remotePort));
		} catch (IOException e) {
			phase = 0;
			setStatus(0);
			throw new ParseException(e, 301, "Cannot connect to " + remoteHost + ":" + remotePort + ": " + e.getMessage());
		}
		trace("Connected to " + remoteHost + ":" + remotePort);
		attach(s);
		start();
	}

	private void listen() {
		ServerSocket ss;
		try {
			ss = new ServerSocket();
			ss.bind(new InetSocketAddress(localAddress.length() == 0 ? null : InetAddress.getByName(localAddress), dataPort));
		} catch (IOException e) {
			throw new ParseException(e, 301, "Cannot listen on port " + dataPort + ": " + e.getMessage());
		}
		listener = ss;
		dataPort = ss.getLocalPort();
		phase = 1;
		setStatus(1);
		trace("Listening on port " + dataPort);
		Thread t = new Thread(() -> {
			try {
				Socket s = ss.accept();
				listener = null;
				ss.close();
				if (!acceptConnection(s))
					s.close();
			} catch (IOException e) {
				if (listener == ss) {
					listener = null;
					onError(e);
				}
			}
		}, "TransferBase accept " + dataPort);
		t.setDaemon(true);
		t.start();
	}

	private synchronized void start() {
		if (worker != null && worker.isAlive())
			return;
		Socket s = socket;
		worker = new Thread(() -> run(s), "TransferBase " + s.getPort());
		worker.setDaemon(true);
		worker.start();
	}

	private void run(Socket s) {
		phase = 2;
		setStatus(2);
		int code = 0;
		String message = "";
		try {
			int reported = 0;
			do {
				advanced = false;
				onConnected(reported, "");
				reported = advanceCode;
			} while (advanced && socket == s);
			InputStream in = s.getInputStream();
			byte[] buffer = new byte[readBufferSize > 0 ? readBufferSize : 8192];
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			while (socket == s && !s.isClosed()) {
				if (!ready) {
					pause();
					continue;
				}
				int n = in.read(buffer);
				if (n < 0)
					break;
				if (!lineMode) {
					onData(Arrays.copyOf(buffer, n), false);
					continue;
				}
				for (int i = 0; i < n; i++) {
					if (buffer[i] != '\n') {
						line.write(buffer[i]);
						continue;
					}
					byte[] text = line.toByteArray();
					int end = text.length > 0 && text[text.length - 1] == '\r' ? text.length - 1 : text.length;
					onData(Arrays.copyOf(text, end), false);
					line.reset();
				}
			}
			if (line.size() > 0 && socket == s)
				onData(line.toByteArray(), true);
		} catch (IOException e) {
			if (socket != s)
				return;
			code = 302;
			message = e.getMessage();
			onError(e);
		} catch (RuntimeException e) {
			code = e instanceof ParseException ? ((ParseException) e).getCode() : 302;
			message = e.getMessage();
			onError(e);
		}
		if (socket == s)
			close(code, message);
	}

	private void close(int code, String message) {
		ServerSocket ss = listener;
		listener = null;
		if (ss != null) {
			try {
				ss.close();
			} catch (IOException e) {
				// it is closed either way
			}
		}
		Socket s;
		synchronized (this) {
			s = socket;
			socket = null;
		}
		if (s == null)
			return;
		try {
			s.close();
		} catch (IOException e) {
			// it is closed either way
		}
		phase = 0;
		setStatus(0);
		trace("Closed the connection to " + remoteHost + ":" + remotePort);
		onDisconnected(code, message);
	}
}
