package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MimePartTest {
	/** A received message: its encoded sections split over two blocks. */
	private static MimePart receive(byte[] bytes) {
		MimePart in = new MimePart();
		int half = bytes.length / 2;
		in.addHeader(new PartHeader(java.util.Arrays.copyOfRange(bytes, 0, half)));
		in.addHeader(new PartHeader(java.util.Arrays.copyOfRange(bytes, half, bytes.length)));
		in.setContentType(new PartContentType("text/plain; charset=utf-8"));
		in.parseBlocks();
		return in;
	}

	@Test
	void anAmqpMessageIsWrittenAndReadBack() {
		MimePart out = new MimePart();
		out.setTitle("msg-1");
		out.setArtist("queue-a");
		out.setSizeWidth(9);
		out.setPrimarySet(true);
		out.setSizeValue(60000);
		out.setPairs(new String[] { "region", "eu", "tries", "3" });
		out.setValueType(17);
		out.setValueText("héllo");
		byte[] bytes = out.getBytes();
		assertEquals(bytes.length, out.getLength());

		MimePart in = receive(bytes);
		assertEquals("msg-1", in.getTitle());
		assertEquals("queue-a", in.getArtist());
		assertEquals(9, in.getSizeWidth());
		assertTrue(in.isPrimarySet());
		assertFalse(in.isSecondarySet());
		assertEquals(60000, in.getSizeValue());
		assertArrayEquals(new String[] { "region", "eu", "tries", "3" }, in.getPairs());
		assertEquals(17, in.getValueType());
		assertEquals("héllo", in.getValueText());

		byte[] chunk = new byte[8];
		assertEquals(8, out.readBytes(chunk, 8));
		assertEquals(bytes.length - 8, out.getRemaining());
	}

	@Test
	void typedValuesBinaryAndJsonBodiesKeepTheirType() {
		MimePart out = new MimePart();
		out.setValueType(2);
		out.setValueText("300");
		assertEquals("44", out.getValueText());
		out.setValueType(15);
		out.setValueText("123e4567-e89b-12d3-a456-426614174000");
		assertEquals("123e4567-e89b-12d3-a456-426614174000", receive(out.getBytes()).getValueText());

		MimePart binary = new MimePart();
		binary.setValueType(20);
		binary.setValueText("data");
		MimePart back = receive(binary.getBytes());
		assertEquals(20, back.getValueType());
		assertEquals("data", back.getValueText());

		MimePart json = new MimePart();
		json.setValueType(19);
		json.setValueText("\"text\"");
		assertEquals("{\"type\":\"string\",\"value\":\"text\"}", json.getValueText());
		assertEquals(202, assertThrows(ParseException.class, () -> json.setValueText("[1]")).getErrorCode());
	}

	@Test
	void foreignSectionsAndEditsInADirectionAreRefused() {
		MimePart part = new MimePart();
		part.addHeader(new PartHeader(BaseSettingsRecord.createDescriptor(0x24).encode()));
		assertEquals(601, assertThrows(ParseException.class, part::parseBlocks).getErrorCode());
		part.setDirection(2);
		assertEquals(605, assertThrows(ParseException.class, () -> part.setTitle("x")).getErrorCode());
		assertEquals(202, assertThrows(ParseException.class, () -> part.setValueType(21)).getErrorCode());
	}
}
