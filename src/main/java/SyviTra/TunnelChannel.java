/*
 * Carries a connection's bytes through a tunnel client configured from key/value options: connect
 * builds the client from firewall, SSH, SSL and raw config settings and then starts it. Outgoing
 * bytes collect in outBuffer until flush sends them in one call. Incoming bytes arrive through
 * appendInput, which appends to inBuffer and wakes any reader waiting in read. The lock object
 * coordinates inBuffer between those two sides.
 */
package SyviTra;

public class TunnelChannel extends ConnectionBase implements ConnectionCallback {
  private TunnelClient client;
  /**
   * Timeout in seconds, read from config in connect; read turns it into a millisecond deadline.
   */
  private int timeout;
  /**
   * Monitor that appendInput uses to signal new input to a waiting read.
   */
  private Object lock = new Object();
  private ByteQueue outBuffer;
  private ByteQueue inBuffer;
  private int port;
  private String host;
  private ConnectionConfig config;
  private ConnectionListener callback;
  private EventHandler handler;
  public static final int NONE = 0;

  public TunnelChannel(String host, int port, ConnectionConfig config, ConnectionListener callback) {
    this.host = host;
    this.port = port;
    this.config = config;
    this.callback = callback;
  }
  
  public void setHandler(EventHandler handler) {
    this.handler = handler;
  }

  @Override
  public void connect() throws ConnectionIOException {
    try {
      // Fresh buffers are made on each connect, so bytes still pending from an earlier connection
      // are dropped.
      this.outBuffer = new ByteQueue();
      this.inBuffer = new ByteQueue();
      this.client = new TunnelClient(this.host, this.port);
      this.client.setEnabled(true);
      // Registers this channel as the data callback, the path by which appendInput receives bytes.
      this.client.setDataCallback(this);
      if (handler != null) {
        client.setEventHandler(handler);
      }
      if (this.callback != null) {
        this.client.setConnectionListener(this.callback);
      }

      // A verbosity of 5 or more later turns on SSH packet logging and, with SSL, SSL logging.
      int verbosity = OptionUtils.toInt(config.get("Verbosity"), 0);
      
      // Set up firewalls
      String firewallServer = this.config.get("FirewallServer");
      // Firewall settings apply only when a server is given; the port defaults to 0, and the user
      // and password are set only when the user is non-empty.
      if (!OptionUtils.isNullOrEmpty(firewallServer)) {
        int firewallPort = OptionUtils.toInt(config.get("FirewallPort"), 0);
        String firewallUser = this.config.get("FirewallUser");
        String firewallPassword = this.config.get("FirewallPassword");
        String firewallType = this.config.get("FirewallType");
        this.client.setFirewallHost(firewallServer);
        this.client.setFirewallPort(firewallPort);
        if (!OptionUtils.isNullOrEmpty(firewallUser)) {
          this.client.setFirewallUser(firewallUser);
          this.client.setFirewallPassword(firewallPassword);
        }
        // Type names map case-insensitively to 0 through 3; any other name leaves the client's
        // type unchanged.
        if (firewallType.equalsIgnoreCase("none")) {
          this.client.setFirewallType(0);
        }
        else if (firewallType.equalsIgnoreCase("tunnel")) {
          this.client.setFirewallType(1);
        }
        else if (firewallType.equalsIgnoreCase("socks4")) {
          this.client.setFirewallType(2);
        }
        else if (firewallType.equalsIgnoreCase("socks5")) {
          this.client.setFirewallType(3);
        }
      }

      // Timeout defaults to 30 and is shared with read, where 0 or less means waiting with no
      // deadline.
      this.timeout = OptionUtils.toInt(this.config.get("Timeout"), 30); 
      this.client.setTimeout(this.timeout);

      // Setup SSH
      String sshServer = this.config.get("SSHServer");
      int sshPort = OptionUtils.toInt(this.config.get("SSHPort"), 22);
      String sshUser = this.config.get("SSHUser");
      String sshAuthMode = this.config.get("SSHAuthMode");
      String sshPassword = this.config.get("SSHPassword");
      String sshServerFingerprint = this.config.get("SSHServerFingerPrint");
      int sshClientCertType = OptionUtils.toCertStoreType(this.config.get("SSHClientCertType"));
      String sshClientCert = this.config.get("SSHClientCert");
      String sshClientCertPassword = this.config.get("SSHClientCertPassword");
      String sshClientCertSubject = this.config.get("SSHClientCertSubject");
      this.client.setSshHost(sshServer);
      this.client.setSshPort(sshPort);
      this.client.setSshUser(sshUser);
      // The password is used when no mode is given or the mode is Password; a client certificate
      // is loaded only in Public_Key mode, and any non-empty mode is passed on last.
      if (OptionUtils.isNullOrEmpty(sshAuthMode) || OptionUtils.equalsIgnoreCase("Password", sshAuthMode)) {
        this.client.setSshPassword(sshPassword);
      }
      this.client.setSshServerFingerprint(sshServerFingerprint);
      if (verbosity >= 5) {
        this.client.config("LogSSHPackets=true");
      }

      // Load Client Certificate
      if (!OptionUtils.isNullOrEmpty(sshClientCert) && OptionUtils.equalsIgnoreCase("Public_Key", sshAuthMode)) {
        this.client.setSshCert(sshClientCertType, sshClientCert, sshClientCertPassword, sshClientCertSubject);
      }
      
      if (!OptionUtils.isNullOrEmpty(sshAuthMode)) {
        this.client.setSshAuthMode(sshAuthMode);
      }

      // Setup SSL
      boolean useSsl = OptionUtils.toBoolean(this.config.get("UseSSL"), false);
      if (useSsl) {
        String sslCert = this.config.get("SSLCert");
        String sslClientCert = this.config.get("SSLClientCert");
        String sslClientCertSubject = this.config.get("SSLClientCertSubject");
        String sslClientCertPassword = this.config.get("SSLClientCertPassword");
        int sslClientCertType = OptionUtils.toCertStoreType(this.config.get("SSLClientCertType"));
        this.client.setSslServerCert(sslCert);
        if (!OptionUtils.isNullOrEmpty(sslClientCert)) {
          this.client.setSslCert(sslClientCertType, sslClientCert, sslClientCertPassword, sslClientCertSubject);
        }
        if (verbosity >= 5) {
          this.client.enableSslLogging();
        }
        // Explicit start mode matches the startSsl call made after the loop starts at the end of
        // connect.
        this.client.setSslStartMode("EXPLICIT");
        int sslEnabledProtocols = OptionUtils.toInt(this.config.get("SSLEnabledProtocols"), -1);
        // Protocols are set only for a positive value, so the default -1 and 0 leave them
        // unchanged.
        if (sslEnabledProtocols > NONE) {
          this.client.setSslEnabledProtocols(sslEnabledProtocols);
        }
      }

      // Each "internalconfig" entry is passed straight to the client, in order, before connecting.
      if (this.config.count("internalconfig") > NONE) {
        int count = this.config.count("internalconfig");
        for (int i = 0; i < count; i++) {
          client.config(this.config.getAt("internalconfig", i));
        }
      }
      
      // Startup, connect and start loop
      this.client.setConnected(true);
      this.client.startLoop();
      if (useSsl) {
        this.client.startSsl();
      }
    }
    catch (AuthException authException) {
      // Auth failures during setup surface as transport errors carrying the original message.
      throw ExceptionFactory.transportError(new ErrorBuilder.Builder()
      .withMessage(OptionUtils.errorMessage(authException))
      .build());
    }
  }

  @Override
  public void close() {
    if (client != null) {
      client.dispose();
      client = null;
    }
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws ConnectionIOException {
    int available = this.inBuffer.length();
    int read = 0;

    // Waits in 20 ms steps until data arrives or the deadline passes, e.g. a 30 s timeout puts the
    // deadline 30000 ms ahead; an interrupt restores the flag and stops waiting.
    long timeout = -1;
    if (this.timeout > 0) {
      timeout = (this.timeout * 1000) + System.currentTimeMillis();
    }
    
    while (available == 0 && (timeout < 0 || timeout > System.currentTimeMillis())) {
      synchronized (this.lock) {
        try {
          this.lock.wait(20);
        }
        catch (InterruptedException interruptedException) {
          LogUtils.error(interruptedException);
          Thread.currentThread().interrupt();
          break;
        }
        
        available = this.inBuffer.length();
      }
    }

    synchronized (this.lock) {
      // Copies at most length bytes; on timeout with nothing available, 0 is returned.
      read = available > length ? length : available; 
      System.arraycopy(this.inBuffer.slice(0, read), 0, buffer, offset, read);
      this.inBuffer.remove(0, read);
    }
    
    return read;
  }

  @Override
  public void write(byte[] buffer, int offset, int length) throws ConnectionIOException {
    try {
      // Only buffers the bytes; nothing is sent until flush.
      this.outBuffer.append(buffer, offset, length);
    }
    catch (AuthException authException) {
      throw ExceptionFactory.transportError(new ErrorBuilder.Builder()
      .withMessage(OptionUtils.errorMessage(authException))
      .build());
    }
  }

  @Override
  public void flush() throws ConnectionIOException {
    try {
      byte[] data = this.outBuffer.toBytes();
      this.client.send(data);
      // The buffer is cleared only after send returns, so a failed send leaves the data queued.
      this.outBuffer.clear();
    }
    catch (Exception exception) {
      String message = null;
      if (exception instanceof CsvRuntimeException) {
        message = exception.getMessage();
      }

      ChainedException chained = null;
      // Messages from a CsvRuntimeException that indicate a lost connection are wrapped as a
      // Transport-coded error and used as the cause; otherwise the original exception is the
      // cause.
      if (message != null && (
        message.equals("Action impossible while not connected.") ||
        message.startsWith("System error: Connection timed out") ||
        message.startsWith("System error: Connection reset") ||
        message.startsWith("System error: Socket is closed")
      )) {
        // Lost connections are reported as transport errors
        chained = ErrorFactory.wrap(new ErrorBuilder.Builder()
          .withMessage(message)
          .withParameter("exception.code", "Transport")
          .buildWithDefaultCategory());
      }
      throw ExceptionFactory.transportErrorWithCause(new ErrorBuilder.Builder()
        .withMessage(OptionUtils.errorMessage(exception)).build(), chained != null ? chained : (Throwable)exception);
    }
  }

  @Override
  public boolean appendInput(byte[] buffer, int offset, int length) throws Exception {
    synchronized (this.lock) {
      this.inBuffer.append(buffer, offset, length);
      // Wakes one waiting reader, which also polls every 20 ms on its own.
      this.lock.notify();
    }
    
    return true;
  }

  @Override
  public boolean isConnected() {
    return client != null && client.isConnected();
  }
}
