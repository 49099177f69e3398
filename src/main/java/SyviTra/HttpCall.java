package SyviTra;

/**
 * One HTTP request ready to send: its HttpRequestBuilder and body. With failOnError a response
 * status outside 200-299 makes HttpExecutor throw HttpStatusException. close drops the body; a
 * closed call is not sent again.
 */
public class HttpCall implements AutoCloseable {
	private final HttpRequestBuilder request;
	private final boolean failOnError;
	private byte[] body;
	private boolean closed;

	public HttpCall(HttpRequestBuilder request, boolean failOnError) {
		this.request = request;
		this.failOnError = failOnError;
	}

	public HttpRequestBuilder getRequest() {
		return request;
	}

	public boolean failsOnError() {
		return failOnError;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	/** The text as UTF-8. */
	public void setBody(String body) {
		this.body = body == null ? null : body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	public byte[] getBody() {
		return body;
	}

	public boolean isClosed() {
		return closed;
	}

	@Override
	public void close() {
		closed = true;
		body = null;
	}
}
