package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

class ScriptOutputTest {

	@AfterEach
	void leaveNoCall() {
		ContextHolder.set(null);
	}

	private static String xpath(Document doc, String path) throws Exception {
		return XPathFactory.newInstance().newXPath().evaluate(path, doc);
	}

	@Test
	void wsdlDescribesTheCallAndItsColumns() throws Exception {
		ContextHolder.set(new StatusReporter(new IncomingCall("http://127.0.0.1:8080/svc/orders.rsb?x=1", null)));
		OperationSignature op = new OperationSignature();
		op.description = "Lists orders";
		op.inputs.add(new ColumnDef("id", "int"));
		op.inputs.add(new ColumnDef("tag#", null));
		op.outputs.add(new ColumnDef("total", ""));
		String wsdl = new WsdlGenerator().generate(op, new ItemQuery("q"));
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(wsdl)));
		assertEquals("ordersService", xpath(doc, "/definitions/service/@name"));
		assertEquals("http://127.0.0.1:8080/svc/orders.rsb?@soap=", xpath(doc, "//*[local-name()='address']/@location"));
		assertEquals("int", xpath(doc, "//element[@name='orders']//element[@name='id']/@type"));
		assertEquals("unbounded", xpath(doc, "//element[@name='orders']//element[@name='tag']/@maxOccurs"));
		assertEquals("string", xpath(doc, "//complexType[@name='ordersResponseItem']//element[@name='total']/@type"));
		// a wildcard output gives the generic name/value items; outside a call the service is RSBCall
		ContextHolder.set(null);
		op.outputs.add(new ColumnDef("*", null));
		assertTrue(new WsdlGenerator().generate(op, new ItemQuery("q")).contains("<service name='RSBCallService'>"));
		assertTrue(new WsdlGenerator().generate(op, new ItemQuery("q")).contains("type='tns:RSBItem'"));
	}

	@Test
	void soapInputBecomesTheInputItem() throws Exception {
		String packet = "<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body>"
				+ "<m:orders xmlns:m='urn:x'><m:id>7</m:id><m:id>8</m:id><name>a &amp; b</name></m:orders></soap:Body></soap:Envelope>";
		RsbContext ctx = new RsbContext();
		ItemQuery in = new SoapInputParser().readSoapInput(ctx, new IncomingCall("http://127.0.0.1/x", new ByteArrayInputStream(packet.getBytes(StandardCharsets.UTF_8))));
		assertSame(in, ctx.getInputItem());
		assertEquals("@soap", in.getValue("@soap"));
		assertEquals("7", in.getValue("m:id#1"));
		assertEquals("8", in.getValue("id#2"));
		assertEquals(2, in.getCount("id"));
		assertEquals("a & b", in.getValue("name"));
		ConfigException e = assertThrows(ConfigException.class, () -> new SoapInputParser().readSoapInput(new RsbContext(),
				new IncomingCall("http://127.0.0.1/x", new ByteArrayInputStream("<a><b></a>".getBytes()))));
		assertEquals("rsb:parse_soap_packet", e.getCode());
	}

	@Test
	void jsonResponseWritesRecordsAndErrors() throws Exception {
		RsbContext ctx = new RsbContext();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ctx.outputStream = out;
		ctx.getInputItem().put("odata:jsonarrayname", "rows");
		JsonResponseWriter w = new JsonResponseWriter();
		w.writeHeader(ctx);
		ItemQuery row = new ItemQuery("r");
		row.put("name", "say \"hi\"\n");
		row.add("tags", "a");
		row.add("tags", "b");
		w.writeRecord(ctx, row);
		ConfigException err = new ConfigException("E1", "broken");
		err.setDetail("at line 2");
		w.writeError(ctx, err);
		w.writeRecordEnd(ctx);
		assertEquals("{\"rows\":[{\"name\":\"say \\\"hi\\\"\\n\",\"tags\":[\"a\",\"b\"]},\n"
				+ "{\"rsb:ecode\":\"E1\",\"rsb:emessage\":\"broken\",\"rsb:edetails\":\"at line 2\"}]}", out.toString(StandardCharsets.UTF_8));
		// requested columns pick and caption the fields
		ctx = new RsbContext();
		ctx.outputStream = out = new ByteArrayOutputStream();
		ctx.getInputItem().add("@columns", "tags=Labels");
		w = new JsonResponseWriter();
		w.writeHeader(ctx);
		w.writeRecord(ctx, row);
		assertEquals("{\"items\":[{\"Labels\":[\"a\",\"b\"]}", out.toString(StandardCharsets.UTF_8));
	}
	@Test
	void rssFeedCarriesTheDocumentAndOneItemPerRecord() throws Exception {
		RsbContext ctx = new RsbContext();
		ctx.outputStream = new ByteArrayOutputStream();
		ctx.getDocument().put("rss:title", "Orders");
		ctx.getDocument().put("xmlns:odata", "urn:odata");
		OperationSignature shape = new OperationSignature();
		shape.channelHeader = "<ttl>5</ttl>";
		ctx.getDocument().put("_opname", "list");
		ctx.session.writers.put("list", shape);
		RssWriter w = new RssWriter();
		w.loadHandler(ctx);
		ItemQuery a = new ItemQuery("a");
		a.put("rss:title", "first <one>");
		a.add("odata:id", "1");
		a.add("odata:id", "2");
		a.put("total", "9");
		w.writeRecord(ctx, a);
		w.finish(ctx);
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(((ByteArrayOutputStream) ctx.outputStream).toByteArray()));
		assertEquals("Orders", xpath(doc, "/rss/channel/title"));
		assertEquals("5", xpath(doc, "/rss/channel/ttl"));
		assertEquals("first <one>", xpath(doc, "/rss/channel/item/title"));
		assertEquals("2", xpath(doc, "count(/rss/channel/item/*[local-name()='id' and namespace-uri()='urn:odata'])"));
		assertEquals("9", xpath(doc, "/rss/channel/item/*[local-name()='total']"));
		assertEquals("rss:title,odata:id,total", xpath(doc, "/rss/channel/item/*[local-name()='definition']"));
		// an error before any record becomes the feed's title and a coded error element
		RsbContext failed = new RsbContext();
		failed.outputStream = new ByteArrayOutputStream();
		RssWriter e = new RssWriter();
		e.writeError(failed, new ConfigException("E7", "no table"));
		e.finish(failed);
		doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(((ByteArrayOutputStream) failed.outputStream).toByteArray()));
		assertEquals("Error: no table", xpath(doc, "/rss/channel/title"));
		assertEquals("E7", xpath(doc, "/rss/channel/*[local-name()='ecode']"));
	}
	@Test
	void infoTagDeclaresItsShapeUnderTheOperationName() throws Exception {
		RsbContext ctx = new RsbContext();
		ctx.getDocument().put("_opname", "people");
		ScriptParser p = new ScriptParser(null);
		p.load(null, "people.rsb", "<rsb:info description='People'><attr name='name' xs:type='string'/></rsb:info>", null, null);
		p.run(ctx);
		assertEquals("People", ctx.session.writers.get("people").description);
	}
	@Test
	void rssNodesAreSetByPathAndWrittenAsXml() {
		SchemaNode channel = new SchemaNode("channel", "");
		channel.setPathValue("title", "A & B");
		channel.setPathValue("link@href", "http://127.0.0.1/feed");
		channel.add(new SchemaNode("item", "one"));
		channel.add(new SchemaNode("item", "two"));
		assertEquals("http://127.0.0.1/feed", channel.getPathValue("link@href"));
		assertNull(channel.getPathValue("title@lang"));
		assertEquals("", channel.getPathValue("missing"));
		assertEquals("2", channel.countChildren("item"));
		assertEquals("two", channel.findChild("item[1]").getText());
		StringBuffer out = new StringBuffer();
		channel.writeTo(out);
		assertEquals("<channel>\r\n<title>A &amp; B</title>\r\n<link href=\"http://127.0.0.1/feed\"/>\r\n<item>one</item>\r\n<item>two</item>\r\n</channel>\r\n", out.toString());
		// a node read from an image element is kept out of the output
		XmlNode image = new XmlNode("image", "");
		XmlNode url = new XmlNode("url", "http://127.0.0.1/logo.png");
		image.addChild(url);
		SchemaNode fromXml = new SchemaNode(null, url, false);
		assertEquals("image/url", fromXml.getName());
		out.setLength(0);
		fromXml.writeTo(out);
		assertEquals("", out.toString());
		assertEquals("<url>http://127.0.0.1/logo.png</url>", new SchemaNode(null, image, true).getText());
	}
}
