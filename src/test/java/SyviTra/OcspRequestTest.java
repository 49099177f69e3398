package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import org.junit.jupiter.api.Test;

class OcspRequestTest {
	static final String SHA256_RSA = "1.2.840.113549.1.1.11";

	static void algorithm(BinaryWriter w, String oid) {
		w.beginSequence();
		w.writeObjectId(oid);
		w.writeElement(5, new byte[0]);
		w.endSequence();
	}

	static byte[] name(String cn) {
		BinaryWriter w = new BinaryWriter();
		w.beginSequence();
		w.beginSequence(0x31);
		w.beginSequence();
		w.writeObjectId("2.5.4.3");
		w.writeString(cn);
		w.endSequence();
		w.endSequence();
		w.endSequence();
		return w.toByteArray();
	}

	/** tbs, its signature algorithm and a signature over it with key. */
	static byte[] signed(byte[] tbs, PrivateKey key) throws Exception {
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(key);
		s.update(tbs);
		byte[] sig = s.sign();
		byte[] bits = new byte[sig.length + 1];
		System.arraycopy(sig, 0, bits, 1, sig.length);
		BinaryWriter w = new BinaryWriter();
		w.beginSequence();
		w.write(tbs);
		algorithm(w, SHA256_RSA);
		w.writeElement(3, bits);
		w.endSequence();
		return w.toByteArray();
	}

	static byte[] certificate(int serial, String subject, KeyPair subjectKeys, String issuer, PrivateKey issuerKey) throws Exception {
		return certificate(serial, subject, subjectKeys, issuer, issuerKey, false);
	}

	/** As above, with ocspSigning adding the OCSP-signing extended key usage. */
	static byte[] certificate(int serial, String subject, KeyPair subjectKeys, String issuer, PrivateKey issuerKey, boolean ocspSigning) throws Exception {
		BinaryWriter w = new BinaryWriter();
		w.beginSequence();
		w.beginSequence(0xA0);
		w.writeInteger(2);
		w.endSequence();
		w.writeInteger(serial);
		algorithm(w, SHA256_RSA);
		w.write(name(issuer));
		w.beginSequence();
		w.writeElement(0x17, "250101000000Z".getBytes());
		w.writeElement(0x17, "350101000000Z".getBytes());
		w.endSequence();
		w.write(name(subject));
		w.write(subjectKeys.getPublic().getEncoded());
		if (ocspSigning) {
			BinaryWriter eku = new BinaryWriter();
			eku.beginSequence();
			eku.writeObjectId("1.3.6.1.5.5.7.3.9");
			eku.endSequence();
			w.beginSequence(0xA3);
			w.beginSequence();
			w.beginSequence();
			w.writeObjectId("2.5.29.37");
			w.writeBytes(eku.toByteArray());
			w.endSequence();
			w.endSequence();
			w.endSequence();
		}
		w.endSequence();
		return signed(w.toByteArray(), issuerKey);
	}

	static KeyPair rsa() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		return g.generateKeyPair();
	}

	static byte[] response(int status, byte[] issuerCert, KeyPair issuerKeys, int serial, boolean tamper) throws Exception {
		return response(status, issuerCert, issuerKeys, serial, tamper, null);
	}

	/** As above, with embedded (when not null) carried in the response's certs field. */
	static byte[] response(int status, byte[] issuerCert, KeyPair issuerKeys, int serial, boolean tamper, byte[] embedded) throws Exception {
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		TbsCertificate issuer = new CertificateStructure(issuerCert).tbsCertificate;
		BinaryWriter tbs = new BinaryWriter();
		tbs.beginSequence();
		tbs.beginSequence(0xA1);
		tbs.write(name("CA"));
		tbs.endSequence();
		tbs.writeElement(0x18, "20250101000000Z".getBytes());
		tbs.beginSequence();
		tbs.beginSequence(); // SingleResponse
		tbs.beginSequence(); // CertID
		algorithm(tbs, "1.3.14.3.2.26");
		tbs.writeBytes(sha1.digest(issuer.subject.getEncoded()));
		tbs.writeBytes(sha1.digest(issuer.subjectPublicKeyInfo.publicKey));
		tbs.writeInteger(serial);
		tbs.endSequence();
		tbs.writeElement(0x80, new byte[0]); // good
		tbs.writeElement(0x18, "20250101000000Z".getBytes());
		tbs.endSequence();
		tbs.endSequence();
		tbs.endSequence();
		byte[] basic = signed(tbs.toByteArray(), issuerKeys.getPrivate());
		if (tamper) {
			basic[basic.length - 1] ^= 1;
		}
		if (embedded != null) {
			Asn1Reader r = new Asn1Reader(basic);
			BinaryWriter b = new BinaryWriter();
			r.beginSequence();
			b.beginSequence();
			while (r.hasMore()) {
				b.write(r.readElement());
			}
			b.beginSequence(0xA0);
			b.beginSequence();
			b.write(embedded);
			b.endSequence();
			b.endSequence();
			b.endSequence();
			basic = b.toByteArray();
		}
		BinaryWriter w = new BinaryWriter();
		w.beginSequence();
		w.writeElement(0x0A, new byte[] { (byte) status });
		w.beginSequence(0xA0);
		w.beginSequence();
		w.writeObjectId("1.3.6.1.5.5.7.48.1.1");
		w.writeBytes(basic);
		w.endSequence();
		w.endSequence();
		w.endSequence();
		return w.toByteArray();
	}

	@Test
	void requestCarriesTheCertIdAndResponseIsChecked() throws Exception {
		KeyPair ca = rsa();
		byte[] caCert = certificate(1, "CA", ca, "CA", ca.getPrivate());
		byte[] leaf = certificate(4242, "leaf", rsa(), "CA", ca.getPrivate());

		OcspRequest req = new OcspRequest();
		req.setIssuerCert(caCert);
		req.addRequest(leaf);
		Asn1Reader r = new Asn1Reader(req.encode());
		r.beginSequence(); // OCSPRequest
		r.beginSequence(); // TBSRequest
		r.beginSequence(); // requestList
		r.beginSequence(); // Request
		EncodedRecord certId = new EncodedRecord();
		certId.readFrom(r);
		assertEquals("1.3.14.3.2.26", certId.header.oid);
		assertEquals(BigInteger.valueOf(4242), new BigInteger(certId.payload));
		assertEquals(20, certId.salt.length);

		req.parseResponse(response(0, caCert, ca, 4242, false));
		assertEquals(1, req.getResponses().size());
		assertEquals(0, req.getResponses().get(0).certStatus);

		// another certificate's status, a bad signature and a failed status are all refused
		assertThrows(ParseException.class, () -> req.parseResponse(response(0, caCert, ca, 7, false)));
		ParseException e = assertThrows(ParseException.class, () -> req.parseResponse(response(0, caCert, ca, 4242, true)));
		assertTrue(e.getMessage().contains("signature"), e.getMessage());
		e = assertThrows(ParseException.class, () -> req.parseResponse(response(1, caCert, ca, 4242, false)));
		assertTrue(e.getMessage().contains("malformedRequest"), e.getMessage());
		assertTrue(req.getResponses().isEmpty());
	}

	@Test
	void embeddedCertificateMustBeTheIssuersOrSignedByItsKey() throws Exception {
		KeyPair ca = rsa();
		byte[] caCert = certificate(1, "CA", ca, "CA", ca.getPrivate());
		byte[] leaf = certificate(4242, "leaf", rsa(), "CA", ca.getPrivate());
		KeyPair forger = rsa();
		byte[] forged = certificate(1, "CA", forger, "CA", forger.getPrivate());

		OcspRequest req = new OcspRequest();
		req.setIssuerCert(caCert);
		req.addRequest(leaf);
		req.parseResponse(response(0, caCert, ca, 4242, false, caCert));
		assertEquals(1, req.getResponses().size());
		assertThrows(ParseException.class, () -> req.parseResponse(response(0, caCert, forger, 4242, false, forged)));
		assertTrue(req.getResponses().isEmpty());
		// a delegated responder is accepted only when the issuer's key signed its certificate
		KeyPair responder = rsa();
		req.parseResponse(response(0, caCert, responder, 4242, false, certificate(2, "CA", responder, "CA", ca.getPrivate(), true)));
		assertEquals(1, req.getResponses().size());
		byte[] selfMade = certificate(2, "CA", responder, "CA", responder.getPrivate(), true);
		assertThrows(ParseException.class, () -> req.parseResponse(response(0, caCert, responder, 4242, false, selfMade)));
		assertTrue(req.getResponses().isEmpty());
	}
}
