package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DxsSegmentHandlerTest {
	private static EdiEvent dxs(DxsSegmentHandler h, String header) {
		return h.parse(new IntPair(), header);
	}

	@Test
	void parsesTheDxsHeaderAndTakesItsDelimitersAndVersion() {
		DxsSegmentHandler h = new DxsSegmentHandler();
		EdiEvent e = dxs(h, "DXS|1234567890|DX|4010UCS|12345|COMMID|P~");
		assertEquals(6, e.getFieldCount());
		assertEquals("12345", h.getControlNumber(e));
		assertEquals("DX", h.getFunctionalCode(e));
		assertEquals('|', h.getDelimiters().getElementSeparator());
		assertEquals('~', h.getDelimiters().getSegmentTerminator());
		assertEquals("401", h.getVersion());
		assertFalse(h.isVersionSupported());
		h.validate(e);

		DxsSegmentHandler h2 = new DxsSegmentHandler();
		dxs(h2, "DXS*1*DX*4020UCS*1*C*T~");
		assertTrue(h2.isVersionSupported());
		assertEquals(1003, assertThrows(ParseException.class, () -> dxs(h2, "ISA*00~")).getErrorCode());
	}

	@Test
	void validationRefusesShortLongAndWrongFields() {
		DxsSegmentHandler h = new DxsSegmentHandler();
		assertEquals(1102, assertThrows(ParseException.class, () -> h.validate(dxs(h, "DXS*1*DX*4010UCS~"))).getErrorCode());
		assertEquals(1099, assertThrows(ParseException.class, () -> h.validate(dxs(h, "DXS*12345678901*DX*4010UCS*1*C*P~"))).getErrorCode());
		assertEquals(1106, assertThrows(ParseException.class, () -> h.validate(dxs(h, "DXS*1*dx*4010UCS*1*C*P~"))).getErrorCode());
		assertEquals(1107, assertThrows(ParseException.class, () -> h.validate(dxs(h, "DXS*1*DX*4010UCS*1*C*X~"))).getErrorCode());
	}

	@Test
	void trailerTakesControlNumberFirstAndControlNumbersAreRequired() {
		DxsSegmentHandler h = new DxsSegmentHandler();
		EdiEvent header = dxs(h, "DXS*77*DX*4010UCS*12345*C*P~");
		EdiEvent trailer = new EdiEvent("DXE");
		h.postProcess(header, trailer, 3);
		assertEquals("12345", trailer.getField(0));
		assertEquals("3", trailer.getField(1));
		h.checkControlNumber(header);
		h.checkControlNumber(trailer);
		ParseException e = assertThrows(ParseException.class, () -> h.checkControlNumber(dxs(h, "DXS*77*DX*4010UCS**C*P~")));
		assertEquals(1011, e.getErrorCode());
		assertEquals(1011, assertThrows(ParseException.class, () -> h.checkControlNumber(new EdiEvent("DXE", new DataElement(""), new DataElement("3")))).getErrorCode());
	}
}
