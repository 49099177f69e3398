package SyviTra;

import javax.security.sasl.Sasl;
import javax.security.sasl.SaslClient;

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

	/** The quality of protection ("auth", "auth-int" or "auth-conf") the handshake must end with. */
	public void setQualityOfProtection(String qualityOfProtection) {
		this.qualityOfProtection = qualityOfProtection;
	}

	public boolean isConnected() {
		return this.sasl.isOpen();
	}

	public void connect() throws TTransportException {
		this.sasl.open();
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
