package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class EdiSchemaBuilderTest {
	private static OutputContext load() {
		OutputContext[] schemas = new EdiSchemaBuilder().readSchema(EdiSchemaBuilderTest.class.getResourceAsStream("x12-850.sef"));
		assertEquals(1, schemas.length);
		return schemas[0];
	}

	@Test
	void buildsMessageSchemaFromStandardDefinition() {
		OutputContext schema = load();
		assertEquals("X12_850_004010", schema.getId());
		assertEquals(4, schema.getChildCount());
		SchemaElement beg = schema.getSegmentAt(1);
		assertEquals("BEG", beg.getId());
		assertEquals(1, beg.getRequired());
		CompositeDefinition purpose = (CompositeDefinition) beg.getElement(0);
		assertEquals("BEG01", purpose.getId());
		assertEquals(1, purpose.getType());
		assertEquals("353", purpose.getCodeList());
		// Mask 1: "#" makes BEG01 optional, "@,,1,10" makes BEG02 mandatory with new lengths.
		assertEquals(0, purpose.getRequired());
		CompositeDefinition po = (CompositeDefinition) beg.getElement(1);
		assertEquals(1, po.getRequired());
		assertEquals(10, po.getMaxLength());
		assertEquals(0, beg.getElement(2).getRequired());

		LoopNode loop = schema.getElementAt(2);
		assertEquals("N1Loop1", loop.getId());
		// The code list entry for N1 at level 1, element 1 wins over the element's default.
		assertEquals("98N1", ((CompositeDefinition) loop.getSegmentAt(0).getElement(0)).getCodeList());
		SchemaElement ref = loop.getSegmentAt(1);
		assertEquals(0, ref.getMaxOccurs());
		CompositeElement c040 = (CompositeElement) ref.getElement(1);
		assertEquals("C04001", c040.getElement(0).getId());
	}

	@Test
	void pairedConstraintReportsTheMissingPartner() {
		ConstraintRule paired = load().getSegmentAt(1).getConstraints().get(0);
		assertEquals(2, paired.getRuleType());
		BaseWriter settings = new BaseWriter() { };
		settings.getDelimiters().setElementSeparator('*');
		settings.getDelimiters().setSegmentTerminator('~');
		EdiWriter w = new EdiWriter(settings);
		w.startInterchange(new EdiEvent("ISA", new DataElement[0]));
		w.startTransaction(new EdiEvent("GS", new DataElement("PO"), new DataElement("A"), new DataElement("B"), new DataElement("240315"), new DataElement("1230"), new DataElement("77")));
		w.startGroup(new EdiEvent("ST", new DataElement("850"), new DataElement("0001")));
		paired.validate(new Container(Arrays.asList("BEG01", "BEG02", "BEG03")), 2, "BEG", 0, 0, 0, w);
		paired.validate(new Container(Arrays.asList("BEG01")), 2, "BEG", 0, 0, 0, w);
		paired.validate(new Container(Arrays.asList("BEG01", "BEG02")), 3, "BEG", 0, 0, 0, w);
		w.addTrailerItem(new EdiEvent("SE", new DataElement("5"), new DataElement("0001")));
		w.addHeaderItem(new EdiEvent("GE", new DataElement("1"), new DataElement("77")));
		w.endInterchange(new EdiEvent("IEA", new DataElement("1"), new DataElement("1")));
		String ack = w.buildAck997();
		assertTrue(ack.contains("AK2*850*0001~\nAK3*BEG*3~\nAK5*R"), ack);
	}

	@Test
	void segmentMissingFromDefinitionFailsTheBuild() {
		String sef = ".INI\nx,,004 010,X\n.SETS\n850=[ST,M][ZZ,M]\n.SEGS\nST=[143,M]\n.ELMS\n143=ID,3,3\n";
		ParseException e = assertThrows(ParseException.class, () -> new EdiSchemaBuilder().readSchema(new java.io.ByteArrayInputStream(sef.getBytes())));
		assertEquals("Could not find segment ZZ", e.getMessage());
		assertThrows(ParseException.class, () -> new EdiSchemaBuilder().readSchema(new java.io.ByteArrayInputStream(".INI\nx,,1,X\n".getBytes())));
	}
}
