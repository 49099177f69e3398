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
