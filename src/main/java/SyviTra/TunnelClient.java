package SyviTra;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.ProxySOCKS4;
import com.jcraft.jsch.ProxySOCKS5;
import com.jcraft.jsch.Session;

/**
 * A TCP connection to a host and port, reached directly, through a firewall (an HTTP tunnel,
 * SOCKS4 or SOCKS5) or through an SSH server (JSch forwards a loopback port to the host; the
 * firewall then leads to the SSH server), that may be upgraded to TLS. Once the read loop is started, every block read
 * is handed to the data callback; send writes straight to the connection.
 */
public class TunnelClient
{
	private String host;
	private int port;
	private boolean enabled;
	private ConnectionCallback dataCallback;
	private EventHandler eventHandler;
	private ConnectionListener listener;
	private String firewallHost;
	private int firewallPort;
	private String firewallUser;
	private String firewallPassword;
	private int firewallType;
	private int timeout;
	private String sshHost;
	private int sshPort=22;
	private String sshUser;
	private String sshPassword;
	private String sshServerFingerprint;
	private String sshAuthMode;
	private int sshCertType;
	private String sshCert;
	private String sshCertPassword;
	private Session ssh;
	private final Map<String,String> settings=new HashMap<String,String>();
	private String sslServerCert;
	private int sslCertType;
	private String sslCert;
	private String sslCertPassword;
	private boolean sslLogging;
	private String sslStartMode;
	private int sslEnabledProtocols;
	private Socket socket;
	private InputStream in;
	private OutputStream out;

	public TunnelClient(String host, int port)
	{
		this.host=host;
		this.port=port;
	}
	/** Whether the connection goes through the SSH server set by setSshHost. */
	public void setEnabled(boolean enabled) { this.enabled=enabled; }
	public void setDataCallback(ConnectionCallback callback) { this.dataCallback=callback; }
	public void setEventHandler(EventHandler handler) { this.eventHandler=handler; }
	public void setConnectionListener(ConnectionListener listener) { this.listener=listener; }
	public void setFirewallHost(String host) { this.firewallHost=host; }
	public void setFirewallPort(int port) { this.firewallPort=port; }
	public void setFirewallUser(String user) { this.firewallUser=user; }
	public void setFirewallPassword(String password) { this.firewallPassword=password; }
	/** 0 none, 1 HTTP tunnel (CONNECT), 2 SOCKS4, 3 SOCKS5. */
	public void setFirewallType(int type) { this.firewallType=type; }
	/** In seconds; 0 waits without a limit. */
	public void setTimeout(int seconds) { this.timeout=seconds; }
	public void setSshHost(String host) { this.sshHost=host; }
	public void setSshPort(int port) { this.sshPort=port; }
	public void setSshUser(String user) { this.sshUser=user; }
	public void setSshPassword(String password) { this.sshPassword=password; }
	public void setSshServerFingerprint(String fingerprint) { this.sshServerFingerprint=fingerprint; }
	public void setSshAuthMode(String mode) { this.sshAuthMode=mode; }
	/** A private key file (or, for a *_BLOB type, the key itself) for the Public_Key mode. */
	public void setSshCert(int type, String cert, String password, String subject)
	{
		this.sshCertType=type;
		this.sshCert=cert;
		this.sshCertPassword=password;
	}
	/** A "name=value" setting of the client. */
	public void config(String setting)
	{
		int eq=setting.indexOf('=');
		if(eq>0) this.settings.put(setting.substring(0,eq).trim(), setting.substring(eq+1).trim());
	}
	/** The server's certificate (PEM text or a file) that is trusted in place of the JVM's trust store; "*" trusts any. */
	public void setSslServerCert(String cert) { this.sslServerCert=cert; }
	public void setSslCert(int type, String cert, String password, String subject)
	{
		this.sslCertType=type;
		this.sslCert=cert;
		this.sslCertPassword=password;
	}
	public void enableSslLogging() { this.sslLogging=true; }
	/** "EXPLICIT": TLS starts when startSsl is called, and the read loop with it. */
	public void setSslStartMode(String mode) { this.sslStartMode=mode; }
	/** Flags of the TLS versions allowed: 0xC0 TLS 1.0, 0x300 TLS 1.1, 0xC00 TLS 1.2, 0x3000 TLS 1.3. */
	public void setSslEnabledProtocols(int flags) { this.sslEnabledProtocols=flags; }

	private void log(int level, String message)
	{
		if(this.listener!=null) this.listener.log(level, LogCategory.INFO, message);
	}
	/** Connects (true) or disconnects (false). */
	public void setConnected(boolean connected) throws AuthException
	{
		if(!connected) { this.dispose(); return; }
		boolean viaSsh=this.enabled && !OptionUtils.isNullOrEmpty(this.sshHost);
		try
		{
			if(viaSsh)
			{
				int local=this.openSsh();
				Socket s=new Socket();
				s.connect(new InetSocketAddress("127.0.0.1", local), this.timeout*1000);
				this.socket=s;
				this.in=s.getInputStream();
				this.out=s.getOutputStream();
				this.log(2, "Connected to "+this.host+":"+this.port+" through the SSH server "+this.sshHost+":"+this.sshPort);
				return;
			}
			boolean viaFirewall=!OptionUtils.isNullOrEmpty(this.firewallHost) && this.firewallType>0;
			boolean socks=viaFirewall && this.firewallType>1;
			// Through SOCKS the proxy resolves the host; through an HTTP tunnel the socket goes to the proxy.
			Socket s=socks?new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(this.firewallHost, this.firewallPort))):new Socket();
			InetSocketAddress target=socks?InetSocketAddress.createUnresolved(this.host, this.port)
				:viaFirewall?new InetSocketAddress(this.firewallHost, this.firewallPort):new InetSocketAddress(this.host, this.port);
			s.connect(target, this.timeout*1000);
			this.socket=s;
			this.in=s.getInputStream();
			this.out=s.getOutputStream();
			s.setSoTimeout(this.timeout*1000);
			if(viaFirewall && !socks) this.openHttpTunnel();
			s.setSoTimeout(0);
			this.log(2, "Connected to "+this.host+":"+this.port+(viaFirewall?" through the firewall "+this.firewallHost+":"+this.firewallPort:""));
		}
		catch(IOException err)
		{
			this.dispose();
			throw new AuthException("Connect", "System error: "+err.getMessage()+" ("+this.host+":"+this.port+")");
		}
	}
	/**
	 * Logs in to the SSH server (with the password, or the key in Public_Key mode), checks its host
	 * key against the fingerprint when one is set, and forwards a free loopback port to the host.
	 */
	private int openSsh() throws AuthException
	{
		try
		{
			JSch jsch=new JSch();
			if(OptionUtils.equalsIgnoreCase("Public_Key", this.sshAuthMode) && !OptionUtils.isNullOrEmpty(this.sshCert))
			{
				byte[] pass=this.sshCertPassword==null?null:this.sshCertPassword.getBytes(StandardCharsets.UTF_8);
				if(this.sshCertType%2==1) jsch.addIdentity("SSHClientCert", this.sshCert.getBytes(StandardCharsets.UTF_8), null, pass);
				else jsch.addIdentity(this.sshCert, pass);
			}
			Session session=jsch.getSession(this.sshUser, this.sshHost, this.sshPort);
			if(this.sshPassword!=null) session.setPassword(this.sshPassword);
			session.setConfig("StrictHostKeyChecking", "no");
			if(OptionUtils.toBoolean(this.settings.get("LogSSHPackets"), false))
				session.setLogger(new com.jcraft.jsch.Logger() {
					public boolean isEnabled(int level) { return true; }
					public void log(int level, String message) { TunnelClient.this.log(5, "SSH: "+message); }
				});
			if(!OptionUtils.isNullOrEmpty(this.firewallHost) && this.firewallType>0)
			{
				if(this.firewallType==1)
				{
					ProxyHTTP proxy=new ProxyHTTP(this.firewallHost, this.firewallPort);
					if(!OptionUtils.isNullOrEmpty(this.firewallUser)) proxy.setUserPasswd(this.firewallUser, this.firewallPassword);
					session.setProxy(proxy);
				}
				else if(this.firewallType==2) session.setProxy(new ProxySOCKS4(this.firewallHost, this.firewallPort));
				else
				{
					ProxySOCKS5 proxy=new ProxySOCKS5(this.firewallHost, this.firewallPort);
					if(!OptionUtils.isNullOrEmpty(this.firewallUser)) proxy.setUserPasswd(this.firewallUser, this.firewallPassword);
					session.setProxy(proxy);
				}
			}
			session.connect(this.timeout*1000);
			this.ssh=session;
			if(!OptionUtils.isNullOrEmpty(this.sshServerFingerprint) && !this.fingerprintMatches(jsch))
			{
				this.dispose();
				throw new AuthException("SSH", "The SSH server's host key "+session.getHostKey().getFingerPrint(jsch)+" does not match SSHServerFingerPrint");
			}
			return session.setPortForwardingL("127.0.0.1", 0, this.host, this.port);
		}
		catch(JSchException err)
		{
			this.dispose();
			throw new AuthException("SSH", "SSH connection to "+this.sshHost+":"+this.sshPort+" failed: "+err.getMessage());
		}
	}
	/** The fingerprint may be given as SHA256:base64 or as MD5 hex pairs (with or without colons). */
	private boolean fingerprintMatches(JSch jsch)
	{
		String given=this.sshServerFingerprint.trim();
		String sha=this.ssh.getHostKey().getFingerPrint(jsch);
		if(given.equals(sha) || ("SHA256:"+given).equals(sha)) return true;
		try
		{
			byte[] md5=MessageDigest.getInstance("MD5").digest(java.util.Base64.getDecoder().decode(this.ssh.getHostKey().getKey()));
			return OptionUtils.toHex(md5).equalsIgnoreCase(given.replace(":", ""));
		}
		catch(Exception err)
		{
			return false;
		}
	}
	/** Asks the HTTP proxy to CONNECT to the host, with basic authorization when a user is set. */
	private void openHttpTunnel() throws IOException
	{
		StringBuilder req=new StringBuilder("CONNECT ").append(this.host).append(':').append(this.port).append(" HTTP/1.1\r\nHost: ").append(this.host).append(':').append(this.port).append("\r\n");
		if(!OptionUtils.isNullOrEmpty(this.firewallUser))
			req.append("Proxy-Authorization: Basic ").append(Base64.getEncoder().encodeToString((this.firewallUser+":"+(this.firewallPassword==null?"":this.firewallPassword)).getBytes(StandardCharsets.UTF_8))).append("\r\n");
		this.out.write(req.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
		this.out.flush();
		// The reply's head is read byte by byte, so nothing after it is taken from the stream.
		StringBuilder head=new StringBuilder();
		while(!head.toString().endsWith("\r\n\r\n"))
		{
			int b=this.in.read();
			if(b<0) throw new IOException("Connection reset by the firewall");
			head.append((char)b);
		}
		String status=head.substring(0, head.indexOf("\r\n"));
		if(!status.matches("HTTP/\\S+ 2\\d\\d.*")) throw new IOException("Firewall refused the tunnel: "+status);
	}
	/** Starts the thread that hands what is read to the data callback, unless TLS is to start first. */
	public void startLoop()
	{
		if(!"EXPLICIT".equalsIgnoreCase(this.sslStartMode) || this.socket instanceof SSLSocket) this.startReader();
	}
	private void startReader()
	{
		InputStream source=this.in;
		Thread loop=new Thread(() -> {
			byte[] buffer=new byte[16384];
			try
			{
				int n;
				while((n=source.read(buffer))>0)
					if(this.dataCallback!=null && !this.dataCallback.appendInput(buffer, 0, n)) break;
			}
			catch(Exception err)
			{
				if(this.socket!=null) this.log(3, "Read loop ended: "+err.getMessage());
			}
			this.dispose();
		}, "TunnelClient "+this.host+":"+this.port);
		loop.setDaemon(true);
		loop.start();
	}
	/** Runs the TLS handshake over the open connection, then starts the read loop. */
	public void startSsl() throws AuthException
	{
		try
		{
			SSLContext context=SSLContext.getInstance("TLS");
			context.init(this.keyManagers(), trustManagers(this.sslServerCert), null);
			SSLSocket ssl=(SSLSocket)context.getSocketFactory().createSocket(this.socket, this.host, this.port, true);
			if(this.sslEnabledProtocols>0)
			{
				List<String> protocols=new ArrayList<String>();
				String[] names={"TLSv1","TLSv1.1","TLSv1.2","TLSv1.3"};
				for(int i=0;i<names.length;i++) if((this.sslEnabledProtocols & (0xC0<<(2*i)))!=0) protocols.add(names[i]);
				ssl.setEnabledProtocols(protocols.toArray(new String[0]));
			}
			ssl.startHandshake();
			if(this.sslLogging) this.log(5, "TLS "+ssl.getSession().getProtocol()+" "+ssl.getSession().getCipherSuite()+" with "+ssl.getSession().getPeerPrincipal());
			this.socket=ssl;
			this.in=ssl.getInputStream();
			this.out=ssl.getOutputStream();
			this.startReader();
		}
		catch(Exception err)
		{
			this.dispose();
			throw new AuthException("SSL", "SSL handshake failed: "+err.getMessage());
		}
	}
	private javax.net.ssl.KeyManager[] keyManagers() throws Exception
	{
		if(OptionUtils.isNullOrEmpty(this.sslCert)) return null;
		// 2/3: a PFX file or blob (base64), 4/5: a JKS file or blob.
		if(this.sslCertType<2 || this.sslCertType>5) throw new AuthException("SSL", "The client certificate store type "+this.sslCertType+" is not a PFX or JKS store");
		KeyStore store=KeyStore.getInstance(this.sslCertType<4?"PKCS12":"JKS");
		char[] password=this.sslCertPassword==null?new char[0]:this.sslCertPassword.toCharArray();
		try(InputStream data=(this.sslCertType%2==0)?new FileInputStream(this.sslCert):new ByteArrayInputStream(Base64.getMimeDecoder().decode(this.sslCert)))
		{
			store.load(data, password);
		}
		KeyManagerFactory factory=KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(store, password);
		return factory.getKeyManagers();
	}
	/** What the server certificate setting trusts: "*" any certificate, else the PEM text or file it names; null (the default trust) when unset. */
	static TrustManager[] trustManagers(String sslServerCert) throws Exception
	{
		if(OptionUtils.isNullOrEmpty(sslServerCert)) return null;
		if(sslServerCert.equals("*"))
			return new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {}
				public void checkServerTrusted(X509Certificate[] chain, String authType) {}
				public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
			} };
		KeyStore store=KeyStore.getInstance(KeyStore.getDefaultType());
		store.load(null, null);
		try(InputStream data=sslServerCert.contains("-----BEGIN")?new ByteArrayInputStream(sslServerCert.getBytes(StandardCharsets.US_ASCII)):new FileInputStream(sslServerCert))
		{
			int i=0;
			for(java.security.cert.Certificate cert : CertificateFactory.getInstance("X.509").generateCertificates(data))
				store.setCertificateEntry("server"+(i++), cert);
		}
		TrustManagerFactory factory=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(store);
		return factory.getTrustManagers();
	}
	/** A lost connection fails with an unchecked error whose message the channels know. */
	public void send(byte[] data)
	{
		OutputStream target=this.out;
		if(target==null) throw new CsvRuntimeException(new AuthException("NotConnected", "Action impossible while not connected."));
		try
		{
			target.write(data);
			target.flush();
		}
		catch(IOException err)
		{
			throw new CsvRuntimeException(new AuthException("Send", "System error: "+err.getMessage()));
		}
	}
	public boolean isConnected()
	{
		return this.socket!=null && !this.socket.isClosed();
	}
	/** Closes the connection; the read loop then ends. */
	public void dispose()
	{
		Socket s=this.socket;
		Session session=this.ssh;
		this.socket=null;
		this.out=null;
		this.ssh=null;
		if(s!=null)
		{
			try { s.close(); } catch(IOException err) { LogUtils.error(err); }
		}
		if(session!=null) session.disconnect();
	}
}
