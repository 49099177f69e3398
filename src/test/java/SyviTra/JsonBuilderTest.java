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
		assertThrows(ParseException.class, () -> r.setXPath("/json/missing"));
		assertFalse(r.trySetXPath("/json/k/[9]"));
		assertEquals("v", r.getText());
		r.setInputData("[1] tail");
		assertThrows(ConfigException.class, r::parse);
		r.setLenient(true);
		assertEquals(1, r.parse("/").getChildren().size());
	}

	@Test
	void readerWritesItsStringsBackQuotedOnce() throws Exception {
		JsonReader r = new JsonReader();
		r.setInputData("{\"a\":\"q\\\"x\"}");
		r.parse("/");
		assertEquals("{\"a\":\"q\\\"x\"}", r.getText());
	}

	@Test
	void aStringSetAfterReadingIsQuoted() throws Exception {
		JsonReader r = new JsonReader();
		r.setInputData("{\"a\":\"x\",\"n\":1}");
		JsonNode root = r.parse("/");
		root.getChild(0).setValue("new \"value\"");
		StringBuilder out = new StringBuilder();
		root.write("", out, true);
		assertEquals("{\"a\":\"new \\\"value\\\"\",\"n\":1}", out.toString());
		assertEquals("new \"value\"", JsonNodes.parseJsonTree(out.toString()).getChild(0).getValue());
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

	@Test
	void feedItemPropertiesAreCopied() throws Exception {
		ItemQuery item = new ItemQuery("item");
		ItemQuery nulls = new ItemQuery("nulls");
		new FeedJsonParser().parseFeed(item, "{\"Name\": \"x\", \"@odata.type\": \"#T\", \"Born\": \"/Date(0)/\", \"Odd\": \"/Date(soon)/\","
				+ " \"Nested\": {\"a\": 1}, \"Gone\": null, \"A#2\": \"v\", \"P@odata.type\": \"t\"}", nulls);
		assertEquals("x", item.get("name"));
		assertEquals("#T", item.get("odata:type"));
		assertEquals(new CalendarDate(0L).toString(), item.get("born"));
		assertEquals("/Date(soon)/", item.get("odd"));
		assertNull(item.get("nested"));
		assertEquals("true", nulls.get("null:gone"));
		assertEquals("v", item.get("a"));
		assertNull(item.get("p@odata.type"));
		assertThrows(ConfigException.class, () -> new FeedJsonParser().parseFeed(item, "{", nulls));
	}

	@Test
	void jsonSchemaLoadsIntoATree() throws Exception {
		String doc = "{\"schema\": {\"title\": \"T\", \"type\": [\"object\", \"null\"], \"required\": [\"a\"],"
				+ " \"properties\": {\"a\": {\"$ref\": \"#/$defs/x~1y\"}, \"b\": true},"
				+ " \"$defs\": {\"x/y\": {\"type\": \"string\", \"maxLength\": 5, \"enum\": [\"p\", 2]}}}}";
		java.util.Vector<JsonSchemaNode> roots = JsonSchemaLoader.parse(doc, null);
		assertEquals(1, roots.size());
		JsonSchemaNode root = roots.get(0);
		assertEquals("T", root.title);
		assertEquals(java.util.List.of("object", "null"), root.types);
		assertEquals(java.util.List.of("a"), root.required);
		assertEquals("a", root.properties.get(0).name);
		assertEquals("/json/schema/$defs/x/y", root.properties.get(0).ref);
		JsonSchemaNode def = root.definitions.get("/json/schema/$defs/x/y");
		assertEquals("5", def.constraints.get("maxLength"));
		assertEquals("[p, 2]", def.otherKeywords.get("enum"));
		assertThrows(ConfigException.class, () -> JsonSchemaLoader.parse("{\"type\": 1, \"items\": false}", "/json"));
		assertThrows(ConfigException.class, () -> JsonSchemaLoader.parse("{}", "/json/nothing"));
	}
	@Test
	void pathsBuildATree() throws Exception {
		JsonPathBuilder b = new JsonPathBuilder();
		b.add("/json/a", "1,234.5", JsonNode.VALUE_TYPE_NUMBER);
		b.add("/json/list[0]", "x");
		b.add("/json/list[2]", "z");
		b.add("/json/o/flag/", "true", JsonNode.VALUE_TYPE_BOOLEAN);
		assertEquals("{\"a\":1234.5,\"list\":[\"x\",null,\"z\"],\"o\":{\"flag\":true}}", b.toString());
		// a value already at a name becomes element 0 when the name is indexed
		b = new JsonPathBuilder();
		b.add("/json/v", "first");
		b.add("/json/v[1]", "second");
		assertEquals("{\"v\":[\"first\",\"second\"]}", b.toString());
		assertThrows(AuthException.class, () -> new JsonPathBuilder().add("/json/v[x]", "1"));
		// with string processing, a JSON string value is expanded into the tree with its own types
		JsonPathBuilder s = new JsonPathBuilder() {
			{
				stringProcessing = true;
			}
		};
		s.add("/json/d", "{\"k\":[1,\"s\"],\"n\":null}");
		assertEquals("{\"d\":{\"k\":[1,\"s\"],\"n\":null}}", s.toString());
	}
}
