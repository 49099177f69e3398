package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.junit.jupiter.api.Test;

class DnsOverHttpsControlTest {

	// A query for example.com A (id 0x1234, recursion desired) and its reply carrying 93.184.216.34.
	static final byte[] QUERY = { 0x12, 0x34, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0,
			7, 'e', 'x', 'a', 'm', 'p', 'l', 'e', 3, 'c', 'o', 'm', 0, 0, 1, 0, 1 };
	static final byte[] REPLY = { 0x12, 0x34, (byte) 0x81, (byte) 0x80, 0, 1, 0, 1, 0, 0, 0, 0,
			7, 'e', 'x', 'a', 'm', 'p', 'l', 'e', 3, 'c', 'o', 'm', 0, 0, 1, 0, 1,
			(byte) 0xc0, 0x0c, 0, 1, 0, 1, 0, 0, 0x0e, 0x10, 0, 4, 93, (byte) 184, (byte) 216, 34 };

	static class Events implements CommandListener {
		final List<String> seen = new ArrayList<>();
		final List<byte[]> data = new ArrayList<>();

		public void onError(int code, String message) { seen.add("error " + code); }
		public void onStatus(String host, int port, String status) { seen.add("status " + status); }
		public void onData(String host, int port, byte[] d, String enc, String type, String len, boolean[] partial) {
			seen.add("data " + type + " " + len);
			data.add(d);
		}
	}

	@Test
	void queryIsPostedAndSentAsGetAndTheReplyReachesTheListener() throws Exception {
		List<String> requests = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/dns-query", x -> {
			byte[] query = "GET".equals(x.getRequestMethod())
					? Base64.getUrlDecoder().decode(x.getRequestURI().getQuery().substring(4))
					: x.getRequestBody().readAllBytes();
			requests.add(x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("Content-Type") + " "
					+ x.getRequestHeaders().getFirst("Accept"));
			boolean ok = java.util.Arrays.equals(QUERY, query);
			x.getResponseHeaders().add("Content-Type", "application/dns-message");
			x.sendResponseHeaders(ok ? 200 : 400, ok ? REPLY.length : -1);
			if (ok)
				x.getResponseBody().write(REPLY);
			x.close();
		});
		server.start();
		try {
			String url = "http://localhost:" + server.getAddress().getPort() + "/dns-query";
			for (int method = 0; method < 2; method++) {
				DnsOptions options = new DnsOptions(url, method, null, null, 5);
				Events events = new Events();
				DnsOverHttpsControl control = new DnsOverHttpsControl(events, options, options);
				control.setActive(true);
				control.sendQuery(QUERY);
				assertEquals(List.of("status HTTP/1.1 200 OK", "data application/dns-message " + REPLY.length), events.seen);
				assertArrayEquals(REPLY, events.data.get(0));
			}
			assertEquals(List.of("POST application/dns-message application/dns-message",
					"GET null application/dns-message"), requests);
		} finally {
			server.stop(0);
		}
	}

	@Test
	void activatingTwiceFailsAndAnErrorStatusGoesToOnError() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", x -> { x.sendResponseHeaders(415, -1); x.close(); });
		server.start();
		try {
			DnsOptions options = new DnsOptions("http://localhost:" + server.getAddress().getPort() + "/q", 0, null, null, 5);
			Events events = new Events();
			DnsOverHttpsControl control = new DnsOverHttpsControl(events, options, options);
			control.setActive(true);
			assertThrows(ParseException.class, () -> control.setActive(true));
			control.sendQuery(QUERY);
			assertEquals(List.of("status HTTP/1.1 415 Unsupported Media Type", "error 415"), events.seen);
		} finally {
			server.stop(0);
		}
	}
}
