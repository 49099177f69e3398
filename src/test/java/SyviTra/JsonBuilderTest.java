package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class JsonBuilderTest {
	@Test
	void pairsAreSeparatedAndEscaped() {
		JsonBuilder b = new JsonBuilder();
		b.addPair("a", "x\"y").addPairValue("n", "1", false).addPair("z", null);
		assertEquals("\"a\":\"x\\\"y\",\"n\":1,\"z\":null", b.toString());
		b.reset().writeRaw("[]");
		assertEquals("[]", b.toString());
	}

	@Test
	void jsonTextReadsIntoATreeAndWritesBack() throws Exception {
		JsonNode root = JsonNodes.parseJsonTree("{\"a\": [1, \"x\\ny\"], \"b\": {\"c\": true, \"d\": null}}");
		java.util.ArrayList<Object> path = new java.util.ArrayList<>(java.util.List.of("a", 1));
		assertEquals("x\ny", JsonNodes.findNodeByPath(root, path).getValue());
		JsonNodes.setNodeValueAt(root, JsonNodes.splitPath("/json/b/e"), JsonNode.VALUE_TYPE_NUMBER, "7");
		StringBuilder out = new StringBuilder();
		root.write("", out, false);
		assertEquals("{\"a\":[1,\"x\\ny\"],\"b\":{\"c\":true,\"e\":7}}", out.toString());
		JsonNodes.detachEmptyParents(JsonNodes.findNodeByPath(root, JsonNodes.splitPath("/json/b/e")), null);
		assertEquals(2, root.getChild(1).getChildren().size());
		assertThrows(ConfigException.class, () -> JsonNodes.parseJsonTree("{\"a\": }"));
	}

	@Test
	void readerSelectsByXPathAndByDottedPath() throws Exception {
		JsonReader r = new JsonReader();
		r.setInputData("{\"k\": [\"v\", {\"n\": 2.5}]}");
		r.parse();
		r.setXPath("/json/k/[2]/n");
		assertEquals(3, r.getElementType());
		assertEquals("2.5", r.getText());
		r.setXPath("$.k.[0]");
		assertEquals("\"v\"", r.getText());
		r.setOptions("StringProcessingOptions=1");
		assertEquals("v", r.getText());
		assertThrows(ConfigException.class, () -> r.setXPath("/json/missing"));
		r.setInputData("[1] tail");
		assertThrows(ConfigException.class, r::parse);
		r.setLenient(true);
		assertEquals(1, r.parse("/").getChildren().size());
	}

	@Test
	void elementEventsBuildRootsByName() {
		ElementStackBuilder b = new ElementStackBuilder();
		b.openElement("root");
		b.pushName("id");
		b.addValue("7");
		b.pushName("item");
		b.openElement(null);
		b.closeElement();
		b.closeElement();
		NamedElement root = b.getRoot("root");
		assertEquals("7", root.getAttribute("id"));
		assertEquals("item", root.getChildren().get(0).getName());
		assertNull(b.getRoot(null));
	}
}
