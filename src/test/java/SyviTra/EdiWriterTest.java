package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EdiWriterTest {
	private static DataElement d(String... v) {
		return new DataElement(v);
	}

	/** Interchange info laid out as MetadataRecord reads it: 4 control, 8 receiver, 12 sender, 9 version. */
	private static EdiEvent header() {
		String[] f = new String[15];
		java.util.Arrays.fill(f, "");
		f[3] = "UNOB"; f[4] = "000000905"; f[6] = "U"; f[8] = "RECV"; f[9] = "00401";
		f[11] = "240315"; f[12] = "SEND"; f[13] = "T"; f[14] = "1230";
		DataElement[] es = new DataElement[15];
		for (int i = 0; i < 15; i++)
			es[i] = d(f[i]);
		return new EdiEvent("ISA", es);
	}

	private static EdiWriter interchange(boolean withError) {
		return interchange(withError, false);
	}

	/** An error before any group counts at interchange level. */
	private static EdiWriter interchange(boolean withError, boolean leadingError) {
		BaseWriter settings = new BaseWriter() { };
		settings.getDelimiters().setElementSeparator('*');
		settings.getDelimiters().setSegmentTerminator('~');
		settings.getDelimiters().setComponentSeparator(':');
		EdiWriter w = new EdiWriter(settings);
		w.startInterchange(header());
		if (leadingError)
			w.addItem(1, "bad", 1, "ISA", "ISA13", "008", "", 0, 0, 0);
		w.startTransaction(new EdiEvent("GS", d("PO"), d("APPS"), d("APPR"), d("240315"), d("1230"), d("77"), d("X"), d("004010")));
		w.startGroup(new EdiEvent("ST", d("850"), d("0001")));
		if (withError)
			w.addItem(1, "bad", 3, "BEG", "BEG03", "008", "7", 3, 0, 0);
		w.addTrailerItem(new EdiEvent("SE", d("4"), d("0001")));
		w.addHeaderItem(new EdiEvent("GE", d("1"), d("77")));
		w.endInterchange(new EdiEvent("IEA", d("1"), d("000000905")));
		return w;
	}

	@Test
	void writesAck997ForAcceptedTransaction() {
		String ack = interchange(false).buildAck997();
		assertTrue(ack.startsWith("ISA*00*"), ack);
		assertTrue(ack.contains("*ZZ*SEND*ZZ*RECV*"), ack);
		assertTrue(ack.contains("GS*FA*APPS*APPR*"), ack);
		assertTrue(ack.contains("ST*997*0001~\nAK1*PO*77~\nAK2*850*0001~\nAK5*A~\nAK9*A*1*1*1~\nSE*6*0001~\n"), ack);
		assertTrue(ack.endsWith("GE*1*000000015~\nIEA*1*000000011~\n"), ack);
	}

	@Test
	void ack999RejectsGroupWithErrorsAndListsThem() {
		String ack = interchange(true).buildAck999();
		assertTrue(ack.contains("IK3*BEG*3~\nIK4*3**7~\nIK5*R~\nAK9*R*1*1*0~"), ack);
	}

	@Test
	void ta1CarriesControlNumberAndStatus() {
		assertEquals("TA1*000000905*240315*1230*A*000~\n", interchange(false).buildTa1());
		assertEquals("TA1*000000905*240315*1230*A*000~\n", interchange(true).buildTa1());
		assertEquals("TA1*000000905*240315*1230*R*008~\n", interchange(false, true).buildTa1());
		assertEquals("", new EdiWriter(new BaseWriter() { }).buildTa1());
	}

	@Test
	void contrlReportsRejectedMessage() {
		String c = interchange(true).buildInterchange();
		assertTrue(c.startsWith("UNA:*."), c);
		assertTrue(c.contains("UNB*UNOB*RECV*SEND*"), c);
		assertTrue(c.contains("UCI*000000905*SEND*RECV*7~"), c);
		assertTrue(c.contains("UCM*850*0001*4*008~\nUCS*3*008~\nUCD*7*3~"), c);
		assertTrue(c.endsWith("UNZ*1*000000905~\n"), c);
		assertTrue(interchange(false, true).buildInterchangeHeaderOnly().contains("UCI*000000905*SEND*RECV*4*ISA~"));
	}

	@Test
	void releaseCharacterEscapesDelimiters() {
		DelimiterSet d = new DelimiterSet();
		d.setElementSeparator('*');
		d.setSegmentTerminator('~');
		StringBuilder sb = new StringBuilder();
		assertThrows(ParseException.class, () -> d.escape("a*b", sb));
		d.setReleaseChar('?');
		sb.setLength(0);
		d.escape("a*b~c", sb);
		assertEquals("a?*b?~c", sb.toString());
	}

	@Test
	void schemaLoopTakesItsFirstSegmentsTagAndReportsMissingSegments() {
		LoopNode loop = new LoopNode();
		loop.setName("N1Loop");
		loop.setMaxOccurs(5);
		SchemaElement n1 = new SchemaElement();
		n1.setTag("N1");
		n1.setName("N1_1");
		loop.addChild(n1);
		LoopNode inner = new LoopNode();
		inner.addChild(new SchemaElement());
		loop.addChild(inner);
		assertEquals("{ N1[1,5] }", loop.toString());
		assertSame(loop, n1.getParent());
		assertTrue(loop.isSegmentAt(0) && loop.isLoopAt(1));
		XmlNode ctx = loop.createContext();
		assertEquals("loop", ctx.getName());
		assertEquals("N1Loop", ctx.getChildren().get(0).getText());
		assertEquals("5", ctx.getChildren().get(2).getText());
		assertEquals("loop", ctx.getChildren().get(3).getName());

		BaseWriter settings = new BaseWriter() { };
		settings.getDelimiters().setElementSeparator('*');
		settings.getDelimiters().setSegmentTerminator('~');
		EdiWriter w = new EdiWriter(settings);
		w.startInterchange(header());
		w.startTransaction(new EdiEvent("GS", d("PO"), d("APPS"), d("APPR"), d("240315"), d("1230"), d("77"), d("X"), d("004010")));
		w.startGroup(new EdiEvent("ST", d("850"), d("0001")));
		n1.reportMissing(w, 2, "N1", 2, 0);
		w.addTrailerItem(new EdiEvent("SE", d("4"), d("0001")));
		w.addHeaderItem(new EdiEvent("GE", d("1"), d("77")));
		w.endInterchange(new EdiEvent("IEA", d("1"), d("000000905")));
		String ack = w.buildAck999();
		assertTrue(ack.contains("IK3*N1*2~") && ack.contains("IK5*R~"), ack);
	}
}
