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
}
