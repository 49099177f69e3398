package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

class MimeHttpNetTest {

	@Test
	void uriComparesSchemeHostPortPathAndQueryParams() throws Exception {
		assertTrue(UriWrapper.sameUri("http://Host/a?x=1%20&y=2", "http://host:80/a?y=2&x=1+"));
		assertFalse(UriWrapper.sameUri("http://host/a?x=1", "http://host:80/A?x=1"));
		assertFalse(UriWrapper.sameUri("http://host/a?x=1", "http://host/a?x=2"));
		assertEquals("Host:8080", new UriWrapper("http://Host:8080/p").getAuthority());
	}

	@Test
	void mimeTypeFromExtension() {
		assertEquals("application/octet-stream", MimeTypes.getMimeType(".unknownext"));
		assertEquals(MimeTypes.getMimeType("png"), MimeTypes.getMimeType(".PNG"));
		assertEquals("application/octet-stream", MimeTypes.getMimeType(null));
	}

	@Test
	void channelInitializedUntilMarkedFailed() {
		RetryScheduler s = new RetryScheduler(null);
		assertFalse(s.isInitialized());
		s.markInitialized();
		assertTrue(s.isInitialized());
		s.markFailed();
		assertFalse(s.isInitialized());
		assertFalse(s.isReady());
	}

	@Test
	void endpointGetsOneRequestAtShutdown() throws Exception {
		AtomicInteger hits = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			if ("check1".equals(ex.getRequestURI().getQuery()))
				hits.incrementAndGet();
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		try {
			HttpEndpoint endpoint = new HttpEndpoint();
			endpoint.setEndpoint("127.0.0.1", server.getAddress().getPort(), "check1", false);
			endpoint.openConnection();
			endpoint.openConnection();
			assertEquals(1, hits.get());
		} finally {
			server.stop(0);
		}
	}

	@Test
	void customUrlListenerForwardsEntries() throws Exception {
		StringBuilder got = new StringBuilder();
		ProgressListener l = new ProgressListener() {
			public void onMessage(int code, String message) { got.append(code).append(message); }
			public void onProgress(long position, int percent) { }
		};
		new CustomUrlListener("d", "CUSTOM://x", new java.util.Vector(), l).log(2, "hello", false);
		assertEquals("2hello", got.toString());
	}
}
