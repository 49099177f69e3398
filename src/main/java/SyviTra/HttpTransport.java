package SyviTra;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.hc.client5.http.auth.AuthScope;
import org.apache.hc.client5.http.auth.UsernamePasswordCredentials;
import org.apache.hc.client5.http.impl.auth.BasicCredentialsProvider;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.client5.http.ssl.NoopHostnameVerifier;
import org.apache.hc.client5.http.ssl.SSLConnectionSocketFactory;
import org.apache.hc.core5.http.HttpHost;
import org.apache.hc.core5.util.Timeout;
import org.apache.thrift.transport.THttpClient;
import org.apache.thrift.transport.TTransportException;

/**
 * Thrift over HTTP: each message is POSTed to the URL and the answer read from the response. The
 * user and password of the config are sent as basic authorization on every request, or with an
 * OAuth scheme the password as a bearer token. Timeout (seconds, 60 by default) is the connect and
 * read timeout; SSLCert names the server certificate to trust; the connection's Proxy* settings
 * give the proxy, as for the HTTP calls of HttpExecutor.
 */
public class HttpTransport extends ConnectionBase
{
	private final CloseableHttpClient http;
	private final THttpClient client;
	private boolean connected;

	public HttpTransport(String url, ClientConfig config, ConnectionView settings) throws TTransportException
	{
		HttpAuthConfigurer.configure(config, settings);
		if(!StringTools.isNullOrEmpty(config.getProperty("proxy_server")) && url.startsWith("https:") && StringTools.equalsText(config.getProperty("proxy_ssltype"),"NEVER"))
			url="http"+url.substring(5);
		this.http=httpClient(config);
		this.client=new THttpClient(url,this.http);
		Map<String,String> headers=new HashMap<String,String>();
		String user=config.getParameter("user");
		String password=config.getParameter("password");
		if(isOAuth(config.getParameter("authscheme")))
			headers.put("Authorization","Bearer "+password);
		else if(!StringTools.isNullOrEmpty(user) || !StringTools.isNullOrEmpty(password))
		{
			String pair=(user==null?"":user)+":"+(password==null?"":password);
			headers.put("Authorization","Basic "+Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8)));
		}
		if(StringTools.parseBoolean(config.getParameter("usehttpkeepalive"),false)) headers.put("Connection","keep-alive");
		this.client.setCustomHeaders(headers);
	}
	/** Every scheme but the personal access token (basic authorization) sends an OAuth access token. */
	static boolean isOAuth(String authScheme)
	{
		return !StringTools.isNullOrEmpty(authScheme) && !StringTools.equalsText(authScheme,"PersonalAccessToken");
	}
	private static CloseableHttpClient httpClient(ClientConfig config) throws TTransportException
	{
		Timeout timeout=Timeout.ofSeconds(StringUtils.toInt(config.getProperty("Timeout"),60));
		PoolingHttpClientConnectionManagerBuilder connections=PoolingHttpClientConnectionManagerBuilder.create()
			.setDefaultConnectionConfig(org.apache.hc.client5.http.config.ConnectionConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build());
		if(!StringTools.isNullOrEmpty(config.getProperty("SSLCert")))
		{
			try
			{
				SSLContext context=SSLContext.getInstance("TLS");
				context.init(null,TunnelClient.trustManagers(config.getProperty("SSLCert")),null);
				connections.setSSLSocketFactory(new SSLConnectionSocketFactory(context,NoopHostnameVerifier.INSTANCE));
			}
			catch(Exception err)
			{
				throw new TTransportException(err);
			}
		}
		HttpClientBuilder builder=HttpClients.custom().setConnectionManager(connections.build());
		String proxy=config.getProperty("proxy_server");
		if(!StringTools.isNullOrEmpty(proxy))
		{
			HttpHost host=new HttpHost(proxy,StringUtils.toInt(config.getProperty("proxy_port"),80));
			builder.setProxy(host);
			if(!StringTools.isNullOrEmpty(config.getProperty("proxy_user")))
			{
				String password=config.getProperty("proxy_password");
				BasicCredentialsProvider credentials=new BasicCredentialsProvider();
				credentials.setCredentials(new AuthScope(host),new UsernamePasswordCredentials(config.getProperty("proxy_user"),password==null?new char[0]:password.toCharArray()));
				builder.setDefaultCredentialsProvider(credentials);
			}
		}
		return builder.build();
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
		try { this.http.close(); } catch(java.io.IOException err) { LogUtils.error(err); }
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
