package SyviTra;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.Oid;

import com.sun.security.jgss.ExtendedGSSContext;
import com.sun.security.jgss.InquireType;

/**
 * Builds the Kerberos side of a GSSAPI exchange through the JDK's JGSS: the first token (the
 * AP-REQ for the service principal KerberosSPN, or KerberosPrincipal) under the context flags the
 * GSS checksum names, then the context that the server's reply completes.
 */
class GssTokenBuilder {
	private final ConnectionView options;
	private GssCredentials credentials;
	/** RFC 4121 context flags: 1 delegation, 2 mutual, 4 replay, 8 sequence, 16 confidentiality, 32 integrity. */
	private int flags = 2 | 16 | 32;
	private GSSContext context;

	GssTokenBuilder(ConnectionView options) {
		this.options = options;
	}

	/** "GSSChecksum=" and the Base64 of an RFC 4121 checksum, whose flags (little-endian, at offset 20) the context asks for. */
	void setChecksum(String setting) {
		byte[] checksum = Base64Codec.decode(setting.substring(setting.indexOf('=') + 1));
		flags = (checksum[20] & 0xff) | (checksum[21] & 0xff) << 8 | (checksum[22] & 0xff) << 16 | (checksum[23] & 0xff) << 24;
	}

	byte[] createToken() throws Exception {
		GSSManager manager = GSSManager.getInstance();
		String spn = KerberosSettings.from(options).getServicePrincipal();
		context = manager.createContext(manager.createName(spn, new Oid("1.2.840.113554.1.2.2.1")), new Oid("1.2.840.113554.1.2.2"),
			credentials == null ? null : credentials.getCredential(), GSSContext.DEFAULT_LIFETIME);
		context.requestCredDeleg((flags & 1) != 0);
		context.requestMutualAuth((flags & 2) != 0);
		context.requestReplayDet((flags & 4) != 0);
		context.requestSequenceDet((flags & 8) != 0);
		context.requestConf((flags & 16) != 0);
		context.requestInteg((flags & 32) != 0);
		return context.initSecContext(new byte[0], 0, 0);
	}

	/** Completes the context with the server's reply (the AP-REP); it must then be established. */
	GSSContext complete(byte[] reply) throws GSSException {
		if (context == null)
			throw new GSSException(GSSException.NO_CONTEXT, 0, "No Kerberos token was built.");
		if (!context.isEstablished() && reply != null)
			context.initSecContext(reply, 0, reply.length);
		if (!context.isEstablished())
			throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0, "The server's reply did not complete the Kerberos context.");
		return context;
	}

	/** The credentials set, else the default login's; once the context is established they carry its session key. */
	GssCredentials getCredentials() throws GSSException {
		if (credentials == null)
			credentials = new GssCredentials(GSSManager.getInstance().createCredential(GSSCredential.INITIATE_ONLY));
		if (context != null && context.isEstablished())
			credentials.setSessionKey(getSessionInfo());
		return credentials;
	}

	void setCredentials(GssCredentials credentials) {
		this.credentials = credentials;
	}

	/** The session key of the established context, encoded. */
	byte[] getSessionInfo() throws GSSException {
		return ((java.security.Key) ((ExtendedGSSContext) complete(null)).inquireSecContext(InquireType.KRB5_GET_SESSION_KEY)).getEncoded();
	}
}
