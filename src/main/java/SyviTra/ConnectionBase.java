package SyviTra;

import org.apache.thrift.TConfiguration;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A byte channel that the Thrift protocols read and write: the subclasses connect and report
 * whether they are connected; open and isOpen are the transport's names for the same.
 */
public abstract class ConnectionBase extends TTransport
{
	private final TConfiguration configuration=new TConfiguration();

	public abstract boolean isConnected();
	public abstract void connect() throws TTransportException;

	@Override
	public boolean isOpen()
	{
		return this.isConnected();
	}
	@Override
	public void open() throws TTransportException
	{
		this.connect();
	}
	/**
	 * A channel that reads from an in-memory buffer gives the read position in getBuffer(), the
	 * bytes left after it, and skips bytes it has handed out directly; these are the transport's
	 * getBufferPosition, getBytesRemainingInBuffer and consumeBuffer, with the same defaults.
	 */
	public int getOffset()
	{
		return 0;
	}
	public int available()
	{
		return -1;
	}
	public void skip(int count)
	{
	}
	@Override
	public int getBufferPosition()
	{
		return this.getOffset();
	}
	@Override
	public int getBytesRemainingInBuffer()
	{
		return this.available();
	}
	@Override
	public void consumeBuffer(int len)
	{
		this.skip(len);
	}
	@Override
	public TConfiguration getConfiguration()
	{
		return this.configuration;
	}
	@Override
	public void updateKnownMessageSize(long size) throws TTransportException
	{
	}
	@Override
	public void checkReadBytesAvailable(long numBytes) throws TTransportException
	{
	}
}
