package SyviTra;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The settings of a DNS over HTTPS query (RFC 8484) and the connection its requests are sent on:
 * the resolver URL, how the query goes (0 POST of the DNS message, 1 GET with dns=base64url,
 * 2 a JSON name query), the name and record type for JSON queries, and the timeout in seconds.
 * The connection is kept open per host and port; an https URL connects with TLS.
 */
class DnsOptions implements ControlBase.Connection
{
	private final String url;
	private final int method;
	private final String name;
	private final String type;
	private final int timeout;
	private Socket socket;
	private String endpoint;

	public DnsOptions(String url, int method, String name, String type, int timeout)
	{
		this.url = url;
		this.method = method;
		this.name = name;
		this.type = type;
		this.timeout = timeout;
	}

	public String getUrl()
	{
		return url;
	}

	public int getMethod()
	{
		return method;
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	public int getTimeout()
	{
		return timeout;
	}

	/** Writes data to host:port, opening the connection when none is open to that endpoint. */
	public synchronized void sendRaw(byte[] data, String host, int port) throws ParseException
	{
		String target = host + ":" + port;
		try
		{
			if(socket == null || socket.isClosed() || !target.equals(endpoint))
			{
				if(socket != null)
					socket.close();
				socket = url.regionMatches(true, 0, "https:", 0, 6)
						? SSLSocketFactory.getDefault().createSocket(host, port)
						: new Socket(host, port);
				socket.setSoTimeout(timeout * 1000);
				endpoint = target;
			}
			OutputStream out = socket.getOutputStream();
			out.write(data);
			out.flush();
		}
		catch(IOException e)
		{
			throw new ParseException(e, 300, "Cannot send to " + target + ": " + e.getMessage());
		}
	}

	@Override
	public synchronized Socket socket()
	{
		return socket;
	}
}
