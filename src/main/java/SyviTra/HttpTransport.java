package SyviTra;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.transport.THttpClient;
import org.apache.thrift.transport.TTransportException;

/**
 * Thrift over HTTP: each message is POSTed to the URL and the answer read from the response. The
 * user and password of the config are sent as basic authorization on every request.
 */
public class HttpTransport extends ConnectionBase
{
	private final THttpClient client;
	private boolean connected;

	public HttpTransport(String url, ClientConfig config, ConnectionSettings3 settings) throws TTransportException
	{
		this.client=new THttpClient(url);
		Map<String,String> headers=new HashMap<String,String>();
		String user=config.getParameter("user");
		String password=config.getParameter("password");
		if(!StringTools.isNullOrEmpty(user) || !StringTools.isNullOrEmpty(password))
		{
			String pair=(user==null?"":user)+":"+(password==null?"":password);
			headers.put("Authorization","Basic "+Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8)));
		}
		if(StringTools.parseBoolean(config.getParameter("usehttpkeepalive"),false)) headers.put("Connection","keep-alive");
		this.client.setCustomHeaders(headers);
	}
	public boolean isConnected()
	{
		return this.connected;
	}
	public void connect() throws TTransportException
	{
		this.client.open();
		this.connected=true;
	}
	public void close()
	{
		this.client.close();
		this.connected=false;
	}
	public int read(byte[] buf, int off, int len) throws TTransportException
	{
		return this.client.read(buf,off,len);
	}
	public void write(byte[] buf, int off, int len) throws TTransportException
	{
		this.client.write(buf,off,len);
	}
	/** Sends the written message and takes in the answer; a refused request (such as HTTP 401) is thrown. */
	public void flush() throws TTransportException
	{
		this.client.flush();
	}
}
