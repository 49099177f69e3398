package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EdiStructureWriterTest {
	private static final String X12 = "ISA*00*          *00*          *ZZ*SENDER         *ZZ*RECEIVER       *240315*1230*^*00401*000000001*0*T*>~\r\n"
		+ "GS*PO*APPS*APPR*20240315*1230*77*X*004010~\r\n"
		+ "ST*850*0001~\r\n"
		+ "BEG*00*SA*PO1**20240315~\r\n"
		+ "REF*DP*A>B~\r\n"
		+ "SE*4*0001~\r\n"
		+ "GE*1*77~\r\n"
		+ "IEA*1*000000001~\r\n";

	private static final String X12_810 = X12.substring(0, X12.indexOf("ST*")) + "ST*810*0001~\r\nBIG*20240315*INV1**PO1~\r\nN1*BT*ACME~\r\n"
		+ "REF*VN*A>B~\r\nTDS*1000~\r\nSE*6*0001~\r\n" + X12.substring(X12.indexOf("GE*"));

	private static List<EdiEvent> read(String edi) throws Exception {
		EdiSchemaLoader loader = new EdiSchemaLoader();
		loader.loadStream(EdiStructureWriterTest.class.getResourceAsStream("x12-850.sef"), 3);
		return read(edi, loader, "850");
	}

	private static List<EdiEvent> read(String edi, EdiSchemaLoader loader, String set) throws Exception {
		GroupNodeBase code = new LoopNode();
		code.setName(set);
		BaseWriter reader = new BaseWriter() { };
		OutputContext schema = loader.findSchema(code, "004010");
		assertNotNull(schema);
		reader.setSchema(schema);
		List<EdiEvent> events = new ArrayList<>();
		InputSource in = new InputSource(edi);
		for (EdiEvent e; (e = reader.parseEvent(in, null)) != null; )
			events.add(e);
		return events;
	}

	@Test
	void translatesAnX12InterchangeToJson() throws Exception {
		EdiStructureWriter w = new EdiStructureWriter();
		w.selectDelegate(3);
		w.getDelimiters().setElementSeparator('*');
		w.getDelimiters().setSegmentTerminator('~');
		StructuredWriter sw = new StructuredWriter(null, new Object());
		StringBuilder out = new StringBuilder();
		for (EdiEvent e : read(X12))
			w.writeSegment(e, true, false, out, sw);
		assertTrue(out.toString().startsWith("{\"meta\":{\"type\":\"ISA\",\"delimiters\":\"~\\u0000.\\u0000**\",\"ISA01\":{\"value\":\"00\"},"));
		assertTrue(out.toString().contains("\"ISA16\":{\"value\":\">\"}},\"functionalgroups\":[{\"meta\":{\"type\":\"GS\",\"GS01\":{\"value\":\"PO\"},"));
		assertTrue(out.toString().endsWith("\"transactionsets\":[{\"meta\":{\"type\":\"ST\",\"ST01\":{\"value\":\"850\"},\"ST02\":{\"value\":\"0001\"}},\"segments\":["
			+ "{\"type\":\"Segment\",\"name\":\"BEG\",\"BEG01\":{\"value\":\"00\"},\"BEG02\":{\"value\":\"SA\"},\"BEG03\":{\"value\":\"PO1\"},\"BEG04\":{\"value\":\"\"},\"BEG05\":{\"value\":\"20240315\"}},"
			+ "{\"type\":\"Segment\",\"name\":\"REF\",\"REF01\":{\"value\":\"DP\"},\"REF02\":{\"type\":\"Composite\",\"C04001\":{\"value\":\"A\"},\"C04002\":{\"value\":\"B\"}}}]}]}]}"), out.toString());
		assertEquals("[\"a\\u0001b\"]", w.valueOf(new EdiEvent("FTX", new DataElement("a\u0001b"))));
	}

	/** The 810 interchange as JSON, every element its segment's schema defines written. */
	private static String translate810(String schemaFile) throws Exception {
		EdiSchemaLoader loader = new EdiSchemaLoader();
		loader.loadSchema(EdiStructureWriterTest.class.getResource(schemaFile).toURI().getPath(), 0);
		EdiStructureWriter w = new EdiStructureWriter();
		w.selectDelegate(3);
		StructuredWriter sw = new StructuredWriter(null, new Object());
		StringBuilder out = new StringBuilder();
		for (EdiEvent e : read(X12_810, loader, "810"))
			w.writeSegment(e, false, false, out, sw);
		return out.toString();
	}

	@Test
	void xsdSchemaTranslatesAsItsListForm() throws Exception {
		assertEquals(translate810("x12-810.sef"), translate810("x12-810.xsd"));
	}

	@Test
	void botsGrammarTranslatesAsItsListForm() throws Exception {
		assertEquals(translate810("x12-810.sef"), translate810("810004010.py"));
	}

	@Test
	void altovaConfigTranslatesAsItsListForm() throws Exception {
		assertEquals(translate810("x12-810.sef"), translate810("x12-810.Config"));
	}

	/** The X12 sample written through the delegate's entry, full and exit calls. */
	static String translate(EdiStructureWriter w, int delegate) throws Exception {
		w.selectDelegate(delegate);
		EdiEvent out = new EdiEvent("out");
		for (EdiEvent e : read(X12)) {
			String id = e.getSegmentId();
			if (w.isInterchangeStart(id) || w.isGroupStart(id) || w.isSetStart(id))
				w.writeEntry(e, out, 0);
			else if (w.isInterchangeEnd(id) || w.isGroupEnd(id) || w.isTransactionSetEnd(id))
				w.writeExit(e, out, 0);
			else
				w.writeFull(null, e, out, 0);
		}
		return out.getValues();
	}

	@Test
	void translatesToXmlAndReadsASegmentBack() throws Exception {
		EdiStructureWriter w = new EdiStructureWriter();
		String out = translate(w, 0);
		assertEquals("<Interchange><FunctionalGroup><TransactionSet><BEG><BEG01>00</BEG01><BEG02>SA</BEG02><BEG03>PO1</BEG03><BEG04></BEG04><BEG05>20240315</BEG05></BEG>"
			+ "<REF><REF01>DP</REF01><REF02><C04001>A</C04001><C04002>B</C04002></REF02></REF></TransactionSet></FunctionalGroup></Interchange>", out);

		EdiEvent ref = w.parseInput("<REF><REF01>DP</REF01><REF02><REF0201>A&amp;</REF0201><REF0202>B</REF0202></REF02></REF>", null);
		assertEquals("REF", ref.getSegmentId());
		assertEquals("DP", ref.getField(0));
		assertEquals("A&", ref.getElement(1).get(0));
		assertEquals("B", ref.getElement(1).get(1));
		String[] status = new String[1];
		assertNull(w.parseInput("</BEG>", status));
		assertEquals("Unexpected end tag </BEG>.", status[0]);
	}

	@Test
	void translatesToJsonThroughTheDelegateCalls() throws Exception {
		String out = translate(new EdiStructureWriter(), 3);
		assertEquals("{\"Interchange\":[{\"FunctionalGroup\":[{\"TransactionSet\":[{\"BEG\":[\"00\",\"SA\",\"PO1\",\"\",\"20240315\"]},{\"REF\":[\"DP\",[\"A\",\"B\"]]}]}]}]}", out);
		JsonReader r = new JsonReader();
		r.setInputData(out);
		assertEquals(5, r.parse("/json/Interchange/[1]/FunctionalGroup/[1]/TransactionSet/[1]/BEG").getChildren().size());
		BaseWriter reader = new BaseWriter() { };
		InputSource in = new InputSource(X12.substring(0, 106).replace("00401", "00402") + "REF*VN*ZZ>A1^QQ>B2~");
		reader.parseEvent(in, null);
		assertEquals("[\"VN\",[[\"ZZ\",\"A1\"],[\"QQ\",\"B2\"]]]", new JsonFormatter().valueOf(reader.parseEvent(in, null)));
	}

	@Test
	void readerTakesDelimitersFromTheHeader() throws Exception {
		BaseWriter reader = new BaseWriter() { };
		InputSource in = new InputSource("UNA:+.? 'UNB+UNOB:3+SEND+RECV+240315:1230+5'FTX+AAI+++A?+B?'C:D'");
		EdiEvent unb = reader.parseEvent(in, null);
		assertEquals("UNB", unb.getSegmentId());
		assertEquals("3", unb.getElement(0).get(1));
		assertTrue(reader.isInterchangeStart("UNB"));
		EdiEvent ftx = reader.parseEvent(in, null);
		assertEquals("A+B'C", ftx.getElement(3).get(0));
		assertEquals("D", ftx.getElement(3).get(1));
		assertNull(reader.parseEvent(in, null));

		String isa = X12.substring(0, 106).replace("00401", "00402");
		in = new InputSource(isa + "REF*DP*A^B~REF*DP");
		assertEquals("00402", reader.parseEvent(in, null).getField(11));
		DataElement ref02 = reader.parseEvent(in, null).getElement(1);
		assertEquals(2, ref02.getItemCount());
		ref02.selectRepeat(1);
		assertEquals("B", ref02.getValue());
		InputSource cut = in;
		assertEquals(1003, assertThrows(ParseException.class, () -> reader.parseEvent(cut, null)).getErrorCode());
		assertEquals(1003, assertThrows(ParseException.class, () -> reader.parseEvent(new InputSource("GS*PO~"), null)).getErrorCode());
	}

	@Test
	void lineBreaksAfterSegmentsAreNotRead() throws Exception {
		BaseWriter reader = new BaseWriter() { };
		InputSource in = new InputSource("UNA:+.? 'UNB+UNOB:3+SEND+RECV+240315:1230+5'UNH+1+ORDERS:D:96A:UN'\n");
		reader.parseEvent(in, null);
		assertEquals("UNH", reader.parseEvent(in, null).getSegmentId());
		DxsSegmentHandler dxs = new DxsSegmentHandler();
		in = new InputSource("DXS*1*DX*4010UCS*1*C*P~\nDXE*1*1~\n");
		dxs.validate(dxs.parseEvent(in, null));
		assertEquals("1", dxs.parseEvent(in, null).getField(1));
	}

	@Test
	void everyRepeatIsWrittenBack() throws Exception {
		BaseWriter reader = new BaseWriter() { };
		InputSource in = new InputSource(X12.substring(0, 106).replace("00401", "00402") + "REF*VN*ZZ>A1^ZZ>B2~");
		reader.parseEvent(in, null);
		assertEquals("REF*VN*ZZ>A1^ZZ>B2~", reader.valueOf(reader.parseEvent(in, null)));
	}

	@Test
	void csvWritesEveryRepeat() throws Exception {
		BaseWriter reader = new BaseWriter() { };
		InputSource in = new InputSource(X12.substring(0, 106).replace("00401", "00402") + "REF*VN*ZZ>A1^ZZ>B2~");
		reader.parseEvent(in, null);
		CsvFormatter csv = new CsvFormatter();
		csv.restore(reader.getDelimiters());
		assertEquals("REF,VN,ZZ>A1^ZZ>B2\r\n", csv.valueOf(reader.parseEvent(in, null)));
	}

	@Test
	void writesCsvAndTextThroughTheirDelegates() throws Exception {
		List<EdiEvent> events = read(X12);
		EdiStructureWriter w = new EdiStructureWriter();
		w.selectDelegate(4);
		EdiEvent out = new EdiEvent("out");
		w.writeFull(null, events.get(3), out, 0);
		w.selectDelegate(5);
		DelimiterSet d = new DelimiterSet();
		d.setElementSeparator('*');
		d.setComponentSeparator('>');
		d.setSegmentTerminator('~');
		w.getDelegate().restore(d);
		w.writeFull(null, events.get(4), out, 0);
		w.selectDelegate(4);
		w.getDelegate().restore(d);
		w.writeFull(null, events.get(4), out, 0);
		assertEquals("BEG,00,SA,PO1,,20240315\r\nREF*DP*A>B~\r\nREF,DP,A>B\r\n", out.getValues());
	}
}
