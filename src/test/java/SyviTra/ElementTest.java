package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HexFormat;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class ElementTest
{
	private static byte[] encode(Element... elements)
	{
		VarIntBuffer buf = new VarIntBuffer();
		for (Element e : elements)
			e.writeTo(buf);
		byte[] out = new byte[buf.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = buf.byteAt(i);
		return out;
	}

	@Test
	void quicFramesDecodeFromWireBytesAndEncodeBack()
	{
		// ACK (largest 0x1234 in two bytes, delay 5, one extra range), MAX_DATA, CONNECTION_CLOSE
		// (error 0x0a for frame type 6, reason "bad"), STREAM with offset, length and FIN, PADDING
		byte[] wire = HexFormat.of().parseHex("02523405010102031080400000" + "1c0a0603626164" + "0f04410003aabbcc" + "00");
		Vector frames = Element.decodeAll(wire);
		assertEquals(5, frames.size());
		Type2Or3Element ack = (Type2Or3Element)frames.get(0);
		assertEquals(0x1234, ack.largestAcknowledged);
		assertEquals(2, ack.gaps[0]);
		assertEquals(3, ack.rangeLengths[0]);
		assertEquals(0x400000, ((Type16Element)frames.get(1)).maximumData);
		Type28Or29Element close = (Type28Or29Element)frames.get(2);
		assertEquals(6, close.frameType);
		assertEquals("bad", close.reasonPhrase);
		Type8To15Element stream = (Type8To15Element)frames.get(3);
		assertEquals(4, stream.streamId);
		assertEquals(0x100, stream.offset);
		assertTrue(stream.fin);
		assertEquals("aabbcc", HexFormat.of().formatHex(stream.data));
		assertEquals(0, ((ZeroPadding)frames.get(4)).length);
		assertArrayEquals(Arrays.copyOf(wire, wire.length - 1), encode(Arrays.copyOf((Element[])frames.toArray(new Element[0]), 4)));
	}

	@Test
	void zeroPaddingMeasuresARunOfZerosAndWritesOneBack()
	{
		VarIntBuffer in = new VarIntBuffer(new byte[] { 0, 0, 7 });
		ZeroPadding pad = new ZeroPadding();
		pad.readFrom(in);
		assertEquals(2, pad.length);
		assertEquals(7, in.readByte());
		assertArrayEquals(new byte[3], encode(new ZeroPadding(3)));
	}

	@Test
	void everyFrameTypeRoundTripsAndUnknownTypesAreEmpty()
	{
		Vector<Element> all = new Vector<Element>();
		for (int type = 0; type <= 30; type++) {
			Element e = Element.forType(type);
			if (e instanceof PathResponseFrame)
				((PathResponseFrame)e).data = new byte[8];
			if (e instanceof Type24Element)
				((Type24Element)e).connectionId = new byte[] { 1, 2, 3, 4 };
			assertEquals(type, e.getType());
			all.add(e);
		}
		byte[] wire = encode(all.toArray(new Element[0]));
		Vector back = Element.decodeAll(wire);
		assertEquals(31, back.size());
		for (int type = 0; type <= 30; type++)
			assertEquals(all.get(type).getClass(), back.get(type).getClass());
		assertEquals(Element.class, Element.forType(31).getClass());
		Type8To15Element open = new Type8To15Element();
		open.explicitLength = false;
		open.data = new byte[] { 9, 9 };
		assertEquals(4, open.encodedLength());
	}
}
