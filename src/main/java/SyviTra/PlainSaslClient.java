package SyviTra;

import java.nio.charset.StandardCharsets;

import javax.security.sasl.SaslClient;
import javax.security.sasl.SaslException;

/**
 * The SASL PLAIN mechanism: one message of the user and password, each after a zero byte, and no
 * security layer after it.
 */
public class PlainSaslClient implements SaslClient {
	private final String user;
	private final String password;
	private boolean complete;

	public PlainSaslClient(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public String getMechanismName() {
		return "PLAIN";
	}

	public boolean hasInitialResponse() {
		return true;
	}

	public byte[] evaluateChallenge(byte[] challenge) throws SaslException {
		if (this.complete)
			throw new SaslException("PLAIN authentication has already been sent");
		this.complete = true;
		return ("\0" + this.user + "\0" + this.password).getBytes(StandardCharsets.UTF_8);
	}

	public boolean isComplete() {
		return this.complete;
	}

	public byte[] unwrap(byte[] incoming, int offset, int len) throws SaslException {
		throw new SaslException("PLAIN has no security layer");
	}

	public byte[] wrap(byte[] outgoing, int offset, int len) throws SaslException {
		throw new SaslException("PLAIN has no security layer");
	}

	public Object getNegotiatedProperty(String propName) {
		return null;
	}

	public void dispose() {
	}
}
