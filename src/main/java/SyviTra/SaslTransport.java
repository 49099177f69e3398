package SyviTra;

import javax.security.sasl.Sasl;
import javax.security.sasl.SaslClient;
import javax.security.sasl.SaslException;

import org.apache.thrift.transport.TSaslClientTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A channel wrapped in SASL: connecting runs the SASL handshake of the client over the channel,
 * and the messages then go in SASL frames.
 */
public class SaslTransport extends ConnectionBase {
	private final SaslClient client;
	private final TSaslClientTransport sasl;
	private String qualityOfProtection;

	public SaslTransport(ConnectionBase channel, SaslClient client) throws TTransportException {
		this.client = client;
		this.sasl = new TSaslClientTransport(client, channel);
	}

	/** The handshake of a step-by-step mechanism, run through the SASL client below. */
	public SaslTransport(ConnectionBase channel, SaslMechanism mechanism) throws TTransportException {
		this(channel, new MechanismClient(mechanism));
	}

	/**
	 * Runs a SaslMechanism as the SASL client of the handshake. A failure of the mechanism is
	 * reported to the server (a SaslException, which the handshake answers with BAD) only when the
	 * mechanism asks for it; otherwise the handshake just fails.
	 */
	private static class MechanismClient implements SaslClient {
		private final SaslMechanism mechanism;

		MechanismClient(SaslMechanism mechanism) {
			this.mechanism = mechanism;
		}

		public String getMechanismName() {
			return this.mechanism.getMechanismName();
		}

		public boolean hasInitialResponse() {
			return true;
		}

		public byte[] evaluateChallenge(byte[] challenge) throws SaslException {
			try {
				this.mechanism.setStarted(true);
				this.mechanism.evaluate(challenge);
				return this.mechanism.getToken();
			} catch (Exception err) {
				if (this.mechanism.isReportAuthFailure())
					throw err instanceof SaslException ? (SaslException) err : new SaslException(StringUtils.getMessage(err), err);
				throw new IllegalStateException(this.getMechanismName() + " authentication failed: " + StringUtils.getMessage(err), err);
			}
		}

		public boolean isComplete() {
			return this.mechanism.isComplete();
		}

		public byte[] unwrap(byte[] incoming, int offset, int len) throws SaslException {
			try {
				return this.mechanism.unwrap(incoming, offset, len);
			} catch (Exception err) {
				throw new SaslException(StringUtils.getMessage(err), err);
			}
		}

		public byte[] wrap(byte[] outgoing, int offset, int len) throws SaslException {
			try {
				return this.mechanism.wrap(outgoing, offset, len);
			} catch (Exception err) {
				throw new SaslException(StringUtils.getMessage(err), err);
			}
		}

		public Object getNegotiatedProperty(String propName) {
			return this.mechanism.getNegotiatedProperty(propName);
		}

		/** The mechanism holds nothing that needs releasing. */
		public void dispose() {
		}
	}

	/** The quality of protection ("auth", "auth-int" or "auth-conf") the handshake must end with. */
	public void setQualityOfProtection(String qualityOfProtection) {
		this.qualityOfProtection = qualityOfProtection;
	}

	public boolean isConnected() {
		return this.sasl.isOpen();
	}

	public void connect() throws TTransportException {
		try {
			this.sasl.open();
		} catch (IllegalStateException err) {
			this.sasl.close();
			throw new TTransportException(TTransportException.NOT_OPEN, err.getMessage(), err.getCause());
		}
		Object negotiated = this.client.isComplete() ? this.client.getNegotiatedProperty(Sasl.QOP) : null;
		if (this.qualityOfProtection != null && negotiated != null && !this.qualityOfProtection.equalsIgnoreCase(negotiated.toString())) {
			this.sasl.close();
			throw new TTransportException("The server agreed to SASL protection " + negotiated + ", not " + this.qualityOfProtection);
		}
	}

	public void close() {
		this.sasl.close();
	}

	public int read(byte[] buf, int off, int len) throws TTransportException {
		return this.sasl.read(buf, off, len);
	}

	public void write(byte[] buf, int off, int len) throws TTransportException {
		this.sasl.write(buf, off, len);
	}

	public void flush() throws TTransportException {
		this.sasl.flush();
	}
}
