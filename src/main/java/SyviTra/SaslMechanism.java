package SyviTra;

/**
 * A SASL mechanism driven step by step: each server message is evaluated, and the reply to send
 * is then read with getToken. SaslTransport runs it over a channel.
 */
public interface SaslMechanism
{
	String getMechanismName();
	void evaluate(byte[] data) throws Exception;
	boolean isComplete();
	byte[] getToken() throws ConfigException;
	/** Whether the first exchange with the server has been made. */
	void setStarted(boolean handshakeCompleted);
	byte[] wrap(byte[] data, int offset, int length) throws Exception;
	byte[] unwrap(byte[] data, int offset, int length) throws Exception;
	/** A property negotiated by the exchange, such as the quality of protection, or null. */
	Object getNegotiatedProperty(String name);
	/** Whether a failure of this side is reported to the server (a BAD message) before the handshake fails. */
	void setReportAuthFailure(boolean report);
	boolean isReportAuthFailure();
}
