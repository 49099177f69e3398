package SyviTra;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * An incoming call: the URL it was made to and its body, read once as UTF-8 text.
 */
class IncomingCall {
	private final String url;
	private final InputStream body;

	IncomingCall(String url, InputStream body) {
		this.url = url;
		this.body = body;
	}

	public String getUrl() {
		return url;
	}

	public String readBody() throws IOException {
		return body == null ? "" : new String(body.readAllBytes(), StandardCharsets.UTF_8);
	}
}
