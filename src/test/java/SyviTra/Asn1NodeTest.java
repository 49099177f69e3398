package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class Asn1NodeTest {

	private static byte[] b(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			r[i] = (byte) v[i];
		}
		return r;
	}

	@Test
	void berOctetStringIsDecodedAsItsBytesArrive() {
		// [0] { OCTET STRING (constructed, indefinite) { "ab", "c" } }, all of indefinite length
		byte[] ber = b(0xA0, 0x80, 0x24, 0x80, 0x04, 0x02, 'a', 'b', 0x04, 0x01, 'c', 0, 0, 0, 0);
		BerDecoder decoder = new BerDecoder();
		int offset = decoder.decode(Arrays.copyOf(ber, 7), 0);
		assertEquals(4, offset);
		assertFalse(decoder.complete);
		assertEquals(ber.length, decoder.decode(ber, offset));
		assertTrue(decoder.complete);
		assertArrayEquals(b('a', 'b', 'c'), decoder.value);

		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		BerDecoder toSink = new BerDecoder(sink::write);
		assertEquals(5, toSink.decode(b(0x04, 0x03, 'x', 'y', 'z', 0x05), 0));
		assertEquals("xyz", sink.toString());

		assertThrows(ParseException.class, () -> new BerDecoder().decode(b(0x02, 0x01, 0x00), 0));
		// segments of a constructed string must be primitive
		assertThrows(ParseException.class, () -> new BerDecoder().decode(b(0x24, 0x80, 0x24, 0x80, 0, 0, 0, 0), 0));
	}

	@Test
	void definiteValueAtTheEndCompletesAndSplitHeadersWait() {
		BerDecoder decoder = new BerDecoder();
		assertEquals(7, decoder.decode(b(0xA0, 0x05, 0x04, 0x03, 'a', 'b', 'c'), 0));
		assertTrue(decoder.complete);

		// [0] { OCTET STRING (constructed) { "abc" } } with a long-form length, fed one byte at a time
		byte[] ber = b(0xA0, 0x81, 0x07, 0x24, 0x05, 0x04, 0x03, 'a', 'b', 'c');
		BerDecoder fed = new BerDecoder();
		byte[] pending = new byte[0];
		for (byte x : ber) {
			pending = Arrays.copyOf(pending, pending.length + 1);
			pending[pending.length - 1] = x;
			pending = Arrays.copyOfRange(pending, fed.decode(pending, 0), pending.length);
		}
		assertTrue(fed.complete);
		assertArrayEquals(b('a', 'b', 'c'), fed.value);

		// a page record whose entry header is cut after its first length octet
		byte[] cut = b(0x30, 0x0B, 0x02, 0x01, 0x01, 0x30, 0x00, 0x31, 0x04, 0x30, 0x82);
		IllegalStateException e = assertThrows(IllegalStateException.class, () -> new PageRecord().read(new Asn1Reader(cut)));
		assertEquals("ASN.1: element runs past the end of the data", e.getMessage());
	}

	@Test
	void certificateChoicesPickTheirChoiceByTag() {
		byte[] cert = b(0x30, 0x03, 0x02, 0x01, 0x05);
		ExtendedCertificateOrCertificate choice = new ExtendedCertificateOrCertificate();
		// half the element: nothing is consumed yet
		assertEquals(0, choice.decode(Arrays.copyOf(cert, 3), 0));
		assertEquals(5, choice.decode(cert, 0));
		assertTrue(choice.complete);
		assertArrayEquals(cert, choice.getBytes());

		byte[] extended = b(0xA0, 0x07, 0x30, 0x00, 0x30, 0x00, 0x03, 0x01, 0x00);
		choice = new ExtendedCertificateOrCertificate();
		assertEquals(extended.length, choice.decode(extended, 0));
		assertTrue(choice.extendedChoice.complete);

		assertThrows(ParseException.class, () -> new ExtendedCertificateOrCertificate().decode(b(0x02, 0x01, 0x00), 0));
		assertThrows(ParseException.class, () -> new ExtendedCertificateOrCertificate().encode(new BinaryWriter()));
	}

	@Test
	void sequencesOfNamesRoundTripAndRejectForeignElements() {
		// SEQUENCE { RDN { SEQUENCE { 2.5.4.3, "" } } }
		byte[] name = b(0x30, 0x0B, 0x31, 0x09, 0x30, 0x07, 0x06, 0x03, 0x55, 0x04, 0x03, 0x0C, 0x00);
		RdnSequence rdns = new RdnSequence();
		assertEquals(name.length, rdns.decode(name, 0));
		assertEquals(1, rdns.elements.size());
		assertArrayEquals(name, rdns.getBytes());

		rdns.elements.add(new DistributionPointEntry());
		ParseException e = assertThrows(ParseException.class, () -> rdns.encode(new BinaryWriter()));
		assertEquals(222, e.getErrorCode());
	}
}
