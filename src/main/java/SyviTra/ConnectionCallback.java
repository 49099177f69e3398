package SyviTra;

/**
 * Receives the bytes that a TunnelClient reads from its connection.
 */
public interface ConnectionCallback
{
	/** Takes length bytes of buffer from offset; false stops the client's read loop. */
	boolean appendInput(byte[] buffer, int offset, int length) throws Exception;
}
