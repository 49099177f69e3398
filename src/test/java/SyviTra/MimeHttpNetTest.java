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
	void schedulerRetriesEightTimesThenFails() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		RetryScheduler s = new RetryScheduler(new RetryTask() {
			public void execute() { runs.incrementAndGet(); }
			public void pause() { }
			public long getTimeout() { return 0; }
		});
		long before = RetryScheduler.currentTimeSeconds();
		s.scheduleNext();
		assertTrue(s.isWaiting());
		assertTrue(s.getNextRetryTime() >= before + 60);
		for (int i = 1; i < 8; i++)
			s.scheduleNext();
		assertTrue(s.isWaiting());
		assertTrue(s.getNextRetryTime() >= before + 1440 * 60);
		s.scheduleNext();
		assertFalse(s.isWaiting());
		assertFalse(s.isReady());
		assertEquals(9, runs.get());
		s.resume();
		assertTrue(s.isRunning());
		s.suspend();
		assertFalse(s.isRunning());
		assertEquals(10, runs.get());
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

	@Test
	void multipartStreamEmitsBoundariesHeadersAndParts() throws Exception {
		java.util.Map<String, String> h = new java.util.LinkedHashMap<>();
		h.put("Content-Type", "text/xml");
		SoapMessage m = new SoapMessage("b1", new Part(h, "<e/>".getBytes()));
		m.addAttachment(new Part(new java.util.LinkedHashMap<>(), "x".getBytes()));
		String got = new String(new MultipartInputStream(m).readAllBytes());
		assertEquals("--b1\r\nContent-Type: text/xml\r\n\r\n<e/>\r\n--b1\r\n\r\nx\r\n--b1--\r\n", got);
	}

	@Test
	void byteArrayStreamServesThriftReadsFromItsBuffer() throws Exception {
		ByteArrayStream in = new ByteArrayStream(new byte[] {9, 0, 0, 1, 2, 7}, 1, 4);
		org.apache.thrift.protocol.TBinaryProtocol p = new org.apache.thrift.protocol.TBinaryProtocol(in);
		assertEquals(258, p.readI32());
		assertEquals(0, in.getBytesRemainingInBuffer());
		assertEquals(0, in.read(new byte[2], 0, 2));
		assertThrows(UnsupportedOperationException.class, () -> in.write(new byte[1], 0, 1));
	}

	@Test
	void envelopeReadsItsMessageAlgorithmAndPayload() {
		BinaryWriter w = new BinaryWriter();
		w.beginSequence(0xA0);
		w.beginSequence();
		w.writeInteger(3);
		w.writeInteger(17);
		w.beginSequence();
		w.beginSequence(0x31);
		w.endSequence();
		w.endSequence();
		w.beginSequence();
		w.writeObjectId("1.2.840.113549.1.1.11");
		w.endSequence();
		w.writeBytes("body".getBytes());
		w.writeString("end");
		w.beginSequence(48);
		w.endSequence();
		w.endSequence();
		w.beginSequence();
		w.writeObjectId("2.16.840.1.101.3.4.2.1");
		w.endSequence();
		w.writeBytes("sig".getBytes());
		w.endSequence();
		Envelope e = new Envelope();
		e.read(new Asn1Reader(w.toByteArray()), 0xA0);
		assertEquals(3, e.header.version);
		assertEquals("1.2.840.113549.1.1.11", e.header.indexRecord.oid);
		assertEquals("body", new String(e.header.payload));
		assertNull(e.header.checksum);
		assertEquals("2.16.840.1.101.3.4.2.1", e.meta.oid);
		assertEquals("sig", new String(e.payload));
	}

	@Test
	void textWriterEndsEachMessageWithALine() {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		TextWriter w = new TextWriter(new IndentConfig(new java.io.PrintStream(out, true), "  "));
		w.write("a");
		w.write("b");
		assertEquals("  a" + System.lineSeparator() + "  b" + System.lineSeparator(), out.toString());
	}

	@Test
	void mimeCodecEncodesAndDecodes() {
		MimeCodec c = new MimeCodec();
		c.setEncodingTypeName("BASE_64");
		c.setText("hello world");
		c.startEncoding();
		assertEquals("aGVsbG8gd29ybGQ=", c.getEncodedText());
		c.setEncodingType(MimeCodec.QP);
		c.setText("caf\u00e9 = ok");
		c.startEncoding();
		assertEquals("caf=C3=A9 =3D ok", c.getEncodedText());
		assertEquals("caf\u00e9 = ok", c.decodeString("caf=C3=A9 =3D=\r\n ok"));
		c.setEncodingType(MimeCodec.UUENCODE);
		c.setHeaderName("a.txt");
		c.setText("Cat");
		c.startEncoding();
		assertEquals("begin 0755 a.txt\r\n#0V%T\r\n`\r\nend\r\n", c.getEncodedText());
		c.setEncodedText(c.getEncodedText());
		c.finishEncoding();
		assertEquals("Cat", new String(c.getData()));
		c.setEncodingType(MimeCodec.PUNYCODE);
		c.setText("b\u00fccher.example");
		c.startEncoding();
		assertEquals("xn--bcher-kva.example", c.getEncodedText());
		assertEquals("b\u00fccher.example", c.decodeString("xn--bcher-kva.example"));
		c.setEncodingType(MimeCodec.SHA1HASH);
		assertThrows(DigestRuntimeException.class, c::finishEncoding);
		assertThrows(DigestRuntimeException.class, () -> c.setEncodingType(99));
	}

	@Test
	void signedGzippedMdnIsParsedDownToItsNotification() throws Exception {
		String notification = "Original-Message-ID: <id-1@host>\r\nReceived-Content-MIC: abc=, sha-256\r\n"
				+ "Disposition: automatic-action/MDN-sent-automatically; processed\r\n";
		String body = "--outer\r\nContent-Type: multipart/report; report-type=disposition-notification; boundary=\"inner\"\r\n\r\n"
				+ "--inner\r\nContent-Type: text/plain\r\n\r\nThe message was received.\r\n"
				+ "--inner\r\nContent-Type: message/disposition-notification\r\nContent-Transfer-Encoding: base64\r\n\r\n"
				+ java.util.Base64.getMimeEncoder().encodeToString(notification.getBytes()) + "\r\n--inner--\r\n\r\n"
				+ "--outer\r\nContent-Type: application/pkcs7-signature\r\n\r\nSIG\r\n--outer--\r\n";
		java.io.ByteArrayOutputStream gz = new java.io.ByteArrayOutputStream();
		try (java.util.zip.GZIPOutputStream out = new java.util.zip.GZIPOutputStream(gz)) {
			out.write(body.getBytes());
		}
		MimeMessage mdn = new MimeMessage("Content-Type: multipart/signed; protocol=\"application/pkcs7-signature\"; micalg=sha-256; "
				+ "boundary=\"outer\"\r\nContent-Encoding: gzip\r\nContent-Length: 1\r\n", gz.toByteArray());
		assertTrue(mdn.isSigned());
		assertEquals("application/pkcs7-signature", mdn.getProtocol());
		assertEquals("The message was received.", mdn.getTextContent());
		assertEquals("id-1@host", mdn.getOriginalMessageId());
		assertEquals("abc=, sha-256", mdn.getReceivedContentMic());
		assertArrayEquals(body.getBytes(), mdn.getContent());
		assertEquals(2, mdn.getPartCount());
		mdn.setPartIndex(1);
		assertEquals(body.length() + "", mdn.getPartContent());

		MimeMessage plain = new MimeMessage("text/plain", "hello".getBytes());
		assertFalse(plain.isSigned());
		assertEquals("hello", plain.getTextContent());
		assertEquals("", plain.getOriginalMessageId());
	}

	private static TableInfo table(String name) {
		return new TableInfo(1, null, null, name, name, "c", "c", 4, 10, 10, 10, 0, false, false, false, true, true, false, false, "INT", null, null);
	}

	@Test
	void prefixFilterDropsTablesWithExcludedPrefixes() throws Exception {
		Envelope content = new Envelope();
		content.tables = new TableInfo[] {table("sys_users"), table("orders"), table("tmp_x")};
		MessageFilter filter = new PrefixExcludingFilter();
		filter.applyFilter(content);
		assertNull(content.selectedTables);
		((PrefixExcludingFilter) filter).setExcludedPrefixes(new String[] {"sys_", "tmp_"});
		filter.applyFilter(content);
		assertEquals(1, content.selectedTables.length);
		assertEquals("orders", content.selectedTables[0].getTableName());
	}

	@Test
	void responseWriterWritesBodyAndHidesErrorDetailsWhenAsked() throws Exception {
		ResponseRenderer writer = new ResponseWriter();
		RsbContext context = new RsbContext();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		context.outputStream = out;
		context.body = "<ok/>".getBytes();
		writer.loadHandler(context);
		writer.writeError(context, new ConfigException("rsb:x", "bad input"));
		assertEquals("<ok/>ERROR:bad input", out.toString());
		out.reset();
		context.options = "other, prevent_error_details";
		writer.writeError(context, new ConfigException("rsb:x", "bad input"));
		assertEquals("ERROR:Internal Server Error.", out.toString());
		context.outputStream = new java.io.OutputStream() {
			public void write(int b) throws java.io.IOException { throw new java.io.IOException("closed"); }
		};
		ConfigException e = assertThrows(ConfigException.class, () -> writer.loadHandler(context));
		assertTrue(e.getMessage().contains("closed"));
	}
}
