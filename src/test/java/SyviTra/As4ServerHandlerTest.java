package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.junit.jupiter.api.Test;

class As4ServerHandlerTest {
	static final String EB = "xmlns:eb=\"http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/\"";

	static String envelope(String units) {
		return "<S12:Envelope xmlns:S12=\"http://www.w3.org/2003/05/soap-envelope\" " + EB + "><S12:Header><eb:Messaging>" + units
			+ "</eb:Messaging></S12:Header><S12:Body/></S12:Envelope>";
	}

	static final String USER_MESSAGE = "<eb:UserMessage><eb:MessageInfo><eb:MessageId>m1@sender</eb:MessageId></eb:MessageInfo>"
		+ "<eb:PartyInfo><eb:From><eb:PartyId>sender</eb:PartyId><eb:Role>Seller</eb:Role></eb:From></eb:PartyInfo>"
		+ "<eb:PayloadInfo><eb:PartInfo href=\"cid:invoice@sender\"/></eb:PayloadInfo></eb:UserMessage>";

	/** A servlet request carrying the headers and body, or (headers null) a response that records its calls and body. */
	static Object servlet(Map<String, String> headers, byte[] body, Map<String, Object> seen, ByteArrayOutputStream out) {
		ByteArrayInputStream in = new ByteArrayInputStream(body);
		return Proxy.newProxyInstance(As4ServerHandlerTest.class.getClassLoader(), new Class<?>[] {headers != null ? HttpServletRequest.class : HttpServletResponse.class}, (p, m, a) -> {
			switch (m.getName()) {
			case "getInputStream": return new ServletInputStream() {
				public int read() { return in.read(); }
				public boolean isFinished() { return in.available() == 0; }
				public boolean isReady() { return true; }
				public void setReadListener(ReadListener l) { }
			};
			case "getOutputStream": return new ServletOutputStream() {
				public void write(int b) { out.write(b); }
				public boolean isReady() { return true; }
				public void setWriteListener(WriteListener l) { }
			};
			case "getHeaderNames": return Collections.enumeration(headers.keySet());
			case "getHeader": return headers.get(a[0]);
			default:
				if (a != null)
					seen.put(m.getName() + (a.length == 2 ? ":" + a[0] : ""), a[a.length - 1]);
				return null;
			}
		});
	}

	@Test
	void receivesAUserMessageThroughTheServletBridgeAndAnswersWithAReceipt() throws Exception {
		String body = "--b1\r\nContent-Type: application/soap+xml\r\n\r\n" + envelope(USER_MESSAGE)
			+ "\r\n--b1\r\nContent-Type: application/pdf\r\nContent-ID: <invoice@sender>\r\n\r\n%PDF-1\r\n--b1--\r\n";
		Map<String, String> headers = Map.of("Content-Type", "multipart/related; boundary=b1; type=\"application/soap+xml\"");
		Map<String, Object> seen = new HashMap<>();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Object request = servlet(headers, body.getBytes(StandardCharsets.ISO_8859_1), seen, out);
		List<String> events = new ArrayList<>();
		ValueHandler listener = new ValueHandler() {
			public void handleEntry(String name, String value) { }
			public void handleText(String type, String name, String mime, String value) { }
			public void handleBinary(String type, String name, String mime, byte[] value) { events.add(name + " " + mime + " " + new String(value)); }
			public void handleStatus(int status, String text) { events.add(status + " " + text); }
			public void handleArray(String name, String[] parts, String mime, boolean[] binary) { events.add(mime + " " + parts[0]); }
		};
		As4ServerHandler handler = new As4ServerHandler(listener, null);
		handler.config("PartyId=receiver");
		handler.readRequest(request);
		handler.processMessage();
		assertEquals(List.of("m1@sender cid:invoice@sender", "cid:invoice@sender application/pdf %PDF-1", "200 OK"), events);
		handler.respond(servlet(null, new byte[0], seen, out));
		String response = out.toString(StandardCharsets.UTF_8);
		assertEquals(out.size(), seen.get("setContentLength"));
		assertTrue(((String) seen.get("addHeader:Content-Type")).startsWith("application/soap+xml"));
		assertTrue(response.contains("<eb:RefToMessageId>m1@sender</eb:RefToMessageId>"), response);
		assertTrue(response.contains("<eb:Receipt><eb:Messaging"), response);
		assertTrue(response.contains("<wsa:To xmlns:wsa=\"http://www.w3.org/2005/08/addressing\" S12:role=\"Seller\">sender</wsa:To>"), response);
		assertTrue(response.contains("@receiver</eb:MessageId>"), response);
	}

	static As4ServerHandler fromString(String envelope) {
		As4ServerHandler handler = new As4ServerHandler(null, null);
		handler.setHeaderString("Content-Type: application/soap+xml\r\n");
		handler.setInputStream(new ByteArrayInputStream(envelope.getBytes(StandardCharsets.UTF_8)));
		handler.config("responseToString=true");
		return handler;
	}

	@Test
	void signalsErrorsForAnEmptyPullAMissingPayloadAndAnUnreadableHeader() {
		As4ServerHandler pull = fromString(envelope("<eb:SignalMessage><eb:MessageInfo><eb:MessageId>p1</eb:MessageId></eb:MessageInfo>"
			+ "<eb:PullRequest mpc=\"urn:mpc:orders\"/></eb:SignalMessage>"));
		pull.config("Options=1");
		pull.processRequest();
		assertEquals("urn:mpc:orders", pull.config("MPC"));
		pull.respond(null);
		String response = pull.config("responseBody");
		assertTrue(response.contains("errorCode=\"EBMS:0006\"") && response.contains("The MPC urn:mpc:orders is empty."), response);
		assertFalse(response.contains("Receipt"));

		As4ServerHandler missing = fromString(envelope(USER_MESSAGE));
		missing.processRequest();
		assertEquals("The payload cid:invoice@sender is missing.", missing.config("StatusText"));
		missing.respond(null);
		assertTrue(missing.config("responseBody").contains("errorCode=\"EBMS:0011\" severity=\"failure\" shortDescription=\"ExternalPayloadError\" refToMessageInError=\"m1@sender\""));
		assertFalse(missing.config("responseBody").contains("Receipt"));

		As4ServerHandler broken = fromString("<not-soap/>");
		broken.processRequest();
		assertTrue(broken.config("StatusText").startsWith("The ebMS header could not be read"));
	}

	@Test
	void acknowledgesOnceAndOnlyWhenAReceiptIsNotInTheResponse() {
		As4ServerHandler handler = fromString(envelope(USER_MESSAGE.replace("<eb:PayloadInfo><eb:PartInfo href=\"cid:invoice@sender\"/></eb:PayloadInfo>", "")));
		handler.acknowledge();
		assertEquals("", handler.config("responseBody"));
		handler = fromString(envelope(USER_MESSAGE.replace("<eb:PayloadInfo><eb:PartInfo href=\"cid:invoice@sender\"/></eb:PayloadInfo>", "")));
		handler.config("ReceiptMode=1");
		handler.acknowledge();
		assertEquals("200 OK", handler.config("responseBody"));
		assertEquals("Content-Length: 6", handler.config("responseHeaders"));
		handler.config("responseBody=");
		handler.acknowledge();
		assertEquals("", handler.config("responseBody"));
		handler.respond(null);
		assertTrue(handler.config("Receipt").contains("<eb:Receipt>"));
	}
}
