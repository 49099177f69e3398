package SyviTra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP/1.1 exchange a subclass sends itself: the request (URL, method, headers, body) is
 * serialised by getResponseBytes, the subclass writes those bytes on its handle's connection, and
 * drain reads the reply from that connection, raising onStatus, onData and onError.
 */
abstract class ControlBase
{
	/** The connection a request goes out on and its reply comes back from. */
	interface Connection
	{
		Socket socket();
	}

	private final Object handle;
	private boolean ready;
	private int timeout;
	private String url;
	private String host;
	private int port;
	private String pathAndQuery = "/";
	private int method = 1;
	private String contentType;
	private String accept;
	private final ByteAccumulator body = new ByteAccumulator();
	private boolean paused;
	private boolean cancelled;

	protected ControlBase(Object owner, Object handle)
	{
		this.handle = handle;
	}

	protected abstract void onError(int errorCode, String fullMessage);

	protected abstract void onStatus(String status);

	protected abstract void onData(byte[] data, String contentEncoding, String contentType, String contentLength, boolean[] partialContent);

	protected void setReady(boolean ready)
	{
		this.ready = ready;
	}

	public boolean isReady()
	{
		return ready;
	}

	/** Seconds to wait for the reply; 0 waits without limit. */
	protected void setTimeout(int seconds)
	{
		this.timeout = seconds;
	}

	protected void setUrl(String url)
	{
		URI uri = URI.create(url);
		this.url = url;
		this.host = uri.getHost();
		this.port = uri.getPort() != -1 ? uri.getPort() : "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
		String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
		this.pathAndQuery = uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery();
	}

	protected String getHost()
	{
		return host;
	}

	protected int getPort()
	{
		return port;
	}

	/** 1 is GET, 2 is POST (the body goes with it). */
	protected void setMethod(int method)
	{
		this.method = method;
	}

	protected void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	protected void setAccept(String accept)
	{
		this.accept = accept;
	}

	/** Replaces the request body with length bytes of data from offset. */
	protected void writeBody(byte[] data, int offset, int length)
	{
		body.reset();
		body.write(data, offset, length);
	}

	/** The request as it goes on the wire. */
	protected byte[] getResponseBytes()
	{
		if(url == null)
			throw new ParseException(101, "No URL is set.");
		boolean post = method == 2;
		StringBuilder head = new StringBuilder();
		head.append(post ? "POST " : "GET ").append(pathAndQuery).append(" HTTP/1.1\r\n");
		head.append("Host: ").append(host).append(':').append(port).append("\r\n");
		if(accept != null)
			head.append("Accept: ").append(accept).append("\r\n");
		if(post)
		{
			if(contentType != null)
				head.append("Content-Type: ").append(contentType).append("\r\n");
			head.append("Content-Length: ").append(body.size()).append("\r\n");
		}
		head.append("\r\n");
		ByteAccumulator request = new ByteAccumulator();
		request.append(head.toString());
		if(post)
			request.append(body.toBytes());
		return request.toBytes();
	}

	/**
	 * Reads the reply to the request sent on the handle's connection. With headersOnly the body is
	 * left unread; without keepAlive the connection is closed afterwards. A status of 400 or more is
	 * raised as onError and thrown.
	 */
	protected void drain(boolean headersOnly, boolean keepAlive) throws ParseException
	{
		Socket socket = ((Connection)handle).socket();
		setReady(false);
		try
		{
			socket.setSoTimeout(timeout * 1000);
			InputStream in = socket.getInputStream();
			String statusLine = readLine(in);
			if(statusLine == null)
				throw new ParseException(301, "The connection closed before a reply.");
			waitWhilePaused();
			onStatus(statusLine);
			String[] status = statusLine.split(" ", 3);
			int code = Integer.parseInt(status[1]);
			Map<String, String> headers = new LinkedHashMap<String, String>();
			for(String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in))
			{
				int colon = line.indexOf(':');
				if(colon > 0)
					headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
			if(code >= 400)
			{
				String message = "HTTP " + code + (status.length > 2 ? " " + status[2] : "");
				onError(code, message);
				throw new ParseException(code, message);
			}
			if(!headersOnly)
			{
				byte[] data = readBody(in, headers);
				waitWhilePaused();
				onData(data, headers.get("content-encoding"), headers.get("content-type"),
						headers.get("content-length"), new boolean[]{ code == 206 });
			}
		}
		catch(IOException e)
		{
			if(cancelled)
				throw new ParseException(e, 302, "The request was cancelled.");
			onError(300, e.getMessage());
			throw new ParseException(e, 300, e.getMessage());
		}
		finally
		{
			if(!keepAlive || cancelled)
				closeQuietly(socket);
			cancelled = false;
			setReady(true);
		}
	}

	/** Stops the request in progress: its connection is closed and drain ends. */
	protected void cancelRequest()
	{
		Socket socket = handle instanceof Connection ? ((Connection)handle).socket() : null;
		synchronized(this)
		{
			cancelled = true;
			paused = false;
			notifyAll();
		}
		if(socket != null)
			closeQuietly(socket);
	}

	/** Holds back the reply's events until resumeRequest. */
	protected synchronized void pauseRequest()
	{
		paused = true;
	}

	protected synchronized void resumeRequest()
	{
		paused = false;
		notifyAll();
	}

	private synchronized void waitWhilePaused() throws IOException
	{
		while(paused)
		{
			try
			{
				wait();
			}
			catch(InterruptedException e)
			{
				Thread.currentThread().interrupt();
				throw new IOException("Interrupted while paused.");
			}
		}
		if(cancelled)
			throw new IOException("Cancelled.");
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException
	{
		if("chunked".equalsIgnoreCase(headers.get("transfer-encoding")))
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for(int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in))
				out.write(in.readNBytes(size));
			for(String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in))
				; // trailer fields
			return out.toByteArray();
		}
		if(headers.containsKey("content-length"))
			return in.readNBytes(Integer.parseInt(headers.get("content-length")));
		return in.readAllBytes();
	}

	/** A CRLF-ended line in ISO-8859-1, or null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while((b = in.read()) != -1 && b != '\n')
			line.write(b);
		if(b == -1 && line.size() == 0)
			return null;
		String text = line.toString(StandardCharsets.ISO_8859_1);
		return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
	}

	private static void closeQuietly(Socket socket)
	{
		try
		{
			socket.close();
		}
		catch(IOException e)
		{
			; // already closed
		}
	}
}
