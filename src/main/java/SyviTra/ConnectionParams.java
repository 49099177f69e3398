package SyviTra;

/**
 * Where and how a Thrift session connects: the host (with or without a scheme and port), port,
 * HTTP path, the transport mode ("HTTP" or a socket), the authentication scheme with its user and
 * password, the protocol version to ask for, SSL, and the SSH tunnel settings.
 */
public class ConnectionParams
{
	public String host;
	public int port;
	public String httpPath="";
	public boolean useSsl;
	public String transportMode="HTTP";
	public String authScheme;
	public String user;
	public String password;
	public int protocolVersion=ProtocolVersion.DEFAULT.getValue();
	public boolean useSshTunnel;
	public String sshAuthMode;
	public String sshUser;
	public String sshPassword;
	public String sshServer;
	public String sshPort;
	public String sshServerFingerprint;
	public String sshClientCert;
	public String sshClientCertType;
	public String sshClientCertSubject;
	public String sshClientCertPassword;
}
