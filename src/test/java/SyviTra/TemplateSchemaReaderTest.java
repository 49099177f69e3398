package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class TemplateSchemaReaderTest {
	private static OutputContext load() {
		return new TemplateSchemaReader().parse(null, TemplateSchemaReaderTest.class.getResourceAsStream("x12-850-template.json"), null);
	}

	@Test
	void loadsTemplateIntoSchemaTree() {
		OutputContext schema = load();
		assertEquals("JSON_X12_004010", schema.getId());
		SchemaElement beg = schema.getSegmentAt(0);
		assertEquals("BEG", beg.getTag());
		CompositeDefinition purpose = (CompositeDefinition) beg.getElement(0);
		assertEquals(1, purpose.getType());
		assertEquals(1, purpose.getRequired());
		assertEquals("353", purpose.getCodeList());
		assertEquals("[00, 01]", purpose.getValues().toString());
		assertEquals(22, ((CompositeDefinition) beg.getElement(1)).getMaxLength());

		LoopNode loop = schema.getElementAt(1);
		assertEquals("N1Loop", loop.getName());
		assertEquals("N1", loop.getTag());
		assertEquals(0, loop.getMinOccurs());
		assertEquals(2, loop.getMaxOccurs());
		// Usage on the structure node wins over the segment's own.
		assertEquals("[M, X]", loop.getSegmentAt(0).getElementUsage().toString());
		SchemaElement ref = loop.getSegmentAt(1);
		assertEquals(0, ref.getMinOccurs());
		CompositeElement c040 = (CompositeElement) ref.getElement(0);
		assertTrue(c040.isComposite());
		assertEquals("C040", c040.getTag());
		// The repeated component stands twice.
		assertEquals(3, c040.getElementCount());
	}

	@Test
	void loopOccurrenceErrorsRejectTheTransactionInThe999() {
		BaseWriter settings = new BaseWriter() { };
		settings.getDelimiters().setElementSeparator('*');
		settings.getDelimiters().setSegmentTerminator('~');
		EdiWriter w = new EdiWriter(settings);
		w.startInterchange(new EdiEvent("ISA", new DataElement[0]));
		w.startTransaction(new EdiEvent("GS", new DataElement("PO"), new DataElement("A"), new DataElement("B"), new DataElement("240315"), new DataElement("1230"), new DataElement("77")));
		w.startGroup(new EdiEvent("ST", new DataElement("850"), new DataElement("0001")));
		LoopNode loop = load().getElementAt(1);
		loop.reportOccurrenceError(w, 3, 5, "N1", 0, 0);
		loop.getSegmentAt(0).reportMissing(w, 6, "N1", 0, 0);
		loop.reportOccurrenceError(w, 1, 7, "N1", 0, 0);
		w.addTrailerItem(new EdiEvent("SE", new DataElement("9"), new DataElement("0001")));
		w.addHeaderItem(new EdiEvent("GE", new DataElement("1"), new DataElement("77")));
		w.endInterchange(new EdiEvent("IEA", new DataElement("1"), new DataElement("1")));
		String ack = w.buildAck999();
		// One error for the third N1 loop, one for the missing N1; a single loop is within bounds.
		assertTrue(ack.contains("AK2*850*0001~\nIK3*N1*5~\nIK3*N1*6~\nIK5*R~"), ack);
	}

	@Test
	void segmentWithoutDefinitionFailsTheParse() {
		String json = "{\"standard\":\"X12\",\"structure\":[{\"name\":\"ZZZ\"}],\"segments\":[]}";
		ParseException e = assertThrows(ParseException.class, () -> new TemplateSchemaReader().parse(null, new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), null));
		assertEquals("Could not find segment ZZZ", e.getMessage());
	}
}
