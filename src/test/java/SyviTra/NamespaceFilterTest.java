package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class NamespaceFilterTest {
	private static String filter(String rules, int mode, String xml) {
		TransformPipe pipe = new TransformPipe();
		pipe.addSimpleProcessor(rules, mode);
		pipe.setInputString(xml);
		return pipe.getOutput();
	}

	@Test
	void keepsMatchedSubtreesWithTheNamespaceTheirSkippedParentDeclared() {
		assertEquals("<p:b k=\"1\" xmlns:p=\"urn:p\">t &amp; u<b></b></p:b>",
				filter("b", 0, "<p:r xmlns:p='urn:p'><p:b k='1'>t &amp; u<b/></p:b><c>v</c></p:r>"));
	}

	@Test
	void dropsOnlyTheElementsUnderTheNamedParent() {
		assertEquals("<r><a></a><c>y</c><!--n--></r>", filter("a/c", 1, "<r><a><c>x</c></a><c>y</c><!--n--></r>"));
		assertEquals("<r><a><c>x</c></a></r>", filter("a/c", 2, "<r><a><c>x</c></a></r>"));
		assertEquals("<r xmlns=\"urn:r\"><a></a></r>", filter(" ", 0, "<r xmlns='urn:r'><a/></r>"));
	}
}
