package SyviTra;

/**
 * The steps of a GSSAPI exchange after the first token: the server's reply completes the Kerberos
 * context, and the server's security-layer offer is answered on it.
 */
final class GssNegotiator {
	private GssNegotiator() {
	}

	static GssSecurityContext createContext(byte[] reply, GssTokenBuilder builder, String qop, int verbosity, ActionLogger logger) throws Exception {
		org.ietf.jgss.GSSContext context = builder.complete(reply);
		if (verbosity >= 3 && logger != null)
			logger.log(3, LogCategory.AUTH, "GSS context established with %s, mutual authentication %s.", context.getTargName(), context.getMutualAuthState());
		return new GssSecurityContext(context, qop);
	}

	/**
	 * The answer to the security-layer offer when the client wraps its data itself: confidentiality
	 * is asked for, serverData (when given) is sent as the authorization id and an empty offer gets
	 * emptyToken. sessionKey names the session the answer belongs to: it must be the context's.
	 */
	static byte[] respond(byte[] offer, byte[] serverData, byte[] emptyToken, GssTokenBuilder builder, byte[] sessionKey) throws Exception {
		if (offer == null || offer.length == 0)
			return emptyToken;
		if (!java.util.Arrays.equals(sessionKey, builder.getSessionInfo()))
			throw new ConfigException("auth", "The session key is not the Kerberos context's.");
		return new GssSecurityContext(builder.complete(null), "auth-conf").reply(offer, 0, offer.length, serverData == null ? new byte[0] : serverData);
	}
}
