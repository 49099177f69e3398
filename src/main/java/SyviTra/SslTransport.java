package SyviTra;

import java.io.IOException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;

/**
 * A TLS socket to the server, with the JVM's trust settings; the handshake runs on connect.
 */
public class SslTransport extends ConnectionBase
{
	private final String host;
	private final int port;
	private final ClientConfig config;
	private final SocketSettings settings;
	private EventHandler eventHandler;
	private TSocket socket;

	public SslTransport(String host, int port, ClientConfig config, SocketSettings settings)
	{
		this.host=host;
		this.port=port;
		this.config=config;
		this.settings=settings;
	}
	public void setEventHandler(EventHandler eventHandler)
	{
		this.eventHandler=eventHandler;
	}
	public boolean isConnected()
	{
		return this.socket!=null && this.socket.isOpen();
	}
	public void connect() throws TTransportException
	{
		try
		{
			SSLSocket ssl=(SSLSocket)SSLSocketFactory.getDefault().createSocket(this.host,this.port);
			ssl.startHandshake();
			this.socket=new TSocket(ssl);
		}
		catch(IOException err)
		{
			throw new TTransportException(TTransportException.NOT_OPEN, "Cannot open an SSL connection to "+this.host+":"+this.port+": "+err.getMessage(), err);
		}
	}
	public void close()
	{
		if(this.socket!=null) this.socket.close();
		this.socket=null;
	}
	public int read(byte[] buf, int off, int len) throws TTransportException
	{
		return this.socket.read(buf,off,len);
	}
	public void write(byte[] buf, int off, int len) throws TTransportException
	{
		this.socket.write(buf,off,len);
	}
	public void flush() throws TTransportException
	{
		this.socket.flush();
	}
}
