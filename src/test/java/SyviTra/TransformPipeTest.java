package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TransformPipeTest {
	@Test
	void filterThenCanonicalize() {
		TransformPipe pipe = new TransformPipe();
		pipe.addSimpleProcessor("b", 0);
		pipe.addTransformProcessor("C14N", "", true, false, "");
		pipe.setInputString("<a xmlns='urn:x'><!-- c --><b y='2'  x=\"1\"/><c/></a>");
		assertEquals("<b xmlns=\"urn:x\" x=\"1\" y=\"2\"></b>", pipe.getOutput());
	}

	@Test
	void exclusiveContentOfSelectedElementFromPiecesOfInput() {
		TransformPipe pipe = new TransformPipe();
		pipe.addTransformProcessor("EXC_C14N_COMMENTS", "", false, false, "/*/*[local-name()='b']", true);
		pipe.setInputText("<p:a xmlns:p='urn:p' xmlns:q='urn:q'><b>", false);
		pipe.setInputText(" <p:c/><!--k--> </b></p:a>", true);
		assertEquals("<p:c xmlns:p=\"urn:p\"></p:c><!--k-->", pipe.getOutput());
	}

	@Test
	void unknownTransformMethodIsRefused() {
		ParseException e = assertThrows(ParseException.class, () -> new TransformPipe().addTransformProcessor("XSLT", "", true, false, ""));
		assertEquals(602, e.getErrorCode());
	}
}
