package SyviTra;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.MessageProp;

/**
 * An established Kerberos context and the SASL GSSAPI security layer (RFC 4752) chosen on it:
 * the server offers layers (1 none, 2 integrity, 4 confidentiality) and a buffer size, the client
 * answers with the layer its quality of protection asks for ("auth", "auth-int", "auth-conf").
 * wrap and unwrap protect data under that layer.
 */
class GssSecurityContext {
	private final GSSContext context;
	private final String qop;
	private int layer = 1;

	GssSecurityContext(GSSContext context, String qop) {
		this.context = context;
		this.qop = qop;
	}

	/** The reply to the server's security-layer offer, without an authorization id. */
	byte[] evaluate(byte[] challenge, int offset, int length) throws GSSException {
		return reply(challenge, offset, length, new byte[0]);
	}

	byte[] reply(byte[] challenge, int offset, int length, byte[] authorizationId) throws GSSException {
		byte[] offer = context.unwrap(challenge, offset, length, new MessageProp(0, false));
		if (offer.length != 4)
			throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0, "The server's security layer offer is not 4 bytes long.");
		layer = qop.equalsIgnoreCase("auth-conf") ? 4 : qop.equalsIgnoreCase("auth-int") ? 2 : 1;
		if ((offer[0] & layer) == 0)
			throw new GSSException(GSSException.FAILURE, 0, "The server does not offer the protection " + qop + ".");
		byte[] answer = new byte[4 + authorizationId.length];
		answer[0] = (byte) layer;
		if (layer != 1)
			System.arraycopy(offer, 1, answer, 1, 3);
		System.arraycopy(authorizationId, 0, answer, 4, authorizationId.length);
		return context.wrap(answer, 0, answer.length, new MessageProp(0, false));
	}

	/** The quality of protection agreed on. */
	String getQop() {
		return layer == 4 ? "auth-conf" : layer == 2 ? "auth-int" : "auth";
	}

	byte[] wrap(byte[] data, int offset, int length) throws GSSException {
		return layer == 1 ? java.util.Arrays.copyOfRange(data, offset, offset + length) : context.wrap(data, offset, length, new MessageProp(0, layer == 4));
	}

	byte[] unwrap(byte[] data, int offset, int length) throws GSSException {
		return layer == 1 ? java.util.Arrays.copyOfRange(data, offset, offset + length) : context.unwrap(data, offset, length, new MessageProp(0, layer == 4));
	}
}
