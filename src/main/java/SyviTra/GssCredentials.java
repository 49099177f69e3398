package SyviTra;

import org.ietf.jgss.GSSCredential;

/**
 * The Kerberos credentials a GSSAPI exchange starts from, and the session key of the context made
 * with them once it is established.
 */
public class GssCredentials {
	private final GSSCredential credential;
	private byte[] sessionKey;

	public GssCredentials(GSSCredential credential) {
		this.credential = credential;
	}

	public GSSCredential getCredential() {
		return credential;
	}

	public byte[] getSessionKey() {
		return sessionKey;
	}

	void setSessionKey(byte[] sessionKey) {
		this.sessionKey = sessionKey;
	}
}
