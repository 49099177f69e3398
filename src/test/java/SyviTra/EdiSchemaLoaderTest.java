package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

class EdiSchemaLoaderTest {
	private static GroupNodeBase node(String code) {
		GroupNodeBase node = new LoopNode();
		node.setName(code);
		return node;
	}

	@Test
	void loadsSchemasOfSeveralFormatsAndFindsThemByCode() throws Exception {
		EdiSchemaLoader loader = new EdiSchemaLoader();
		loader.loadStream(getClass().getResourceAsStream("edifact-orders.xml"), 7);
		loader.loadStream(getClass().getResourceAsStream("x12-850.sef"), 3);
		loader.loadSchema(getClass().getResource("x12-850-template.json").toURI().getPath(), 0);
		assertEquals(3, loader.getSchemas().size());

		OutputContext orders = loader.findSchema(node("ORDERS"), "d96a");
		assertEquals("XML", orders.getFormat());
		SchemaElement bgm = orders.getSegmentAt(0);
		assertEquals(1, bgm.getRequired());
		CompositeElement c002 = (CompositeElement) bgm.getElement(0);
		assertEquals("BGM01", c002.getId());
		CompositeDefinition docName = (CompositeDefinition) c002.getElement(0);
		assertEquals("BGM0101", docName.getId());
		assertEquals("1001", docName.getName());
		assertEquals("Order", docName.describeValue("220"));
		LoopNode sg2 = orders.getElementAt(1);
		assertEquals("NAD", sg2.getTag());
		assertEquals(99, sg2.getMaxOccurs());

		assertEquals("X12_850_004010", loader.findSchema(node("850"), "004010").getId());
		assertNull(loader.findSchema(node("855"), "004010"));
	}

	@Test
	void badSchemasAreRefused() {
		EdiSchemaLoader loader = new EdiSchemaLoader();
		ParseException e = assertThrows(ParseException.class, () -> loader.loadStream(new ByteArrayInputStream("<X><Messages/></X>".getBytes()), 7));
		assertEquals(202, e.getErrorCode());
		assertEquals(1044, assertThrows(ParseException.class, () -> loader.loadStream(new ByteArrayInputStream(new byte[0]), 0)).getErrorCode());
	}
}
