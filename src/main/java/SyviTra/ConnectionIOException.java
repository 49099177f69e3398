package SyviTra;

import org.apache.thrift.transport.TTransportException;

/**
 * A failure of a socket channel, as the Thrift transport error that the protocols and
 * ThriftOperations' recovery read; its type is END_OF_FILE when the connection was lost.
 */
public class ConnectionIOException extends TTransportException
{
	private final ErrorBuilder error;

	public ConnectionIOException(int type, ErrorBuilder error, Throwable cause)
	{
		super(type, error.getMessage(), cause);
		this.error=error;
	}
	public ErrorBuilder getError()
	{
		return this.error;
	}
}
