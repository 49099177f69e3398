package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class SmimeSigningStreamTest {
	private static final byte[] CONTENT = "Content-Type: text/plain\r\n\r\nhello\r\n".getBytes(StandardCharsets.US_ASCII);

	/** A self-signed certificate for kp, written with the project's DER writer. */
	static byte[] selfSigned(KeyPair kp, String sigOid, String jcaSig) throws Exception {
		BinaryWriter name = new BinaryWriter();
		name.beginSequence();
		name.beginSequence(0x31);
		name.beginSequence();
		name.writeObjectId("2.5.4.3");
		name.writeString("CMS Test Signer");
		name.endSequence();
		name.endSequence();
		name.endSequence();
		BinaryWriter tbs = new BinaryWriter();
		tbs.beginSequence();
		tbs.beginSequence(0xA0);
		tbs.writeInteger(2);
		tbs.endSequence();
		tbs.writeInteger(BigInteger.valueOf(4242));
		tbs.beginSequence();
		tbs.writeObjectId(sigOid);
		tbs.endSequence();
		tbs.write(name.toByteArray());
		tbs.beginSequence();
		tbs.writeElement(0x17, "250101000000Z".getBytes(StandardCharsets.US_ASCII));
		tbs.writeElement(0x17, "350101000000Z".getBytes(StandardCharsets.US_ASCII));
		tbs.endSequence();
		tbs.write(name.toByteArray());
		tbs.write(kp.getPublic().getEncoded());
		tbs.endSequence();
		Signature s = Signature.getInstance(jcaSig);
		s.initSign(kp.getPrivate());
		s.update(tbs.toByteArray());
		BinaryWriter cert = new BinaryWriter();
		cert.beginSequence();
		cert.write(tbs.toByteArray());
		cert.beginSequence();
		cert.writeObjectId(sigOid);
		cert.endSequence();
		byte[] sig = s.sign();
		byte[] bits = new byte[sig.length + 1];
		System.arraycopy(sig, 0, bits, 1, sig.length);
		cert.writeElement(3, bits);
		cert.endSequence();
		return cert.toByteArray();
	}

	/** Signs CONTENT as a detached DER SignedData through the stream. */
	static byte[] signDetached(KeyPair kp, byte[] cert, boolean pss) throws Exception {
		Vector<Object> certs = new Vector<Object>();
		SigningCertificate sc = new SigningCertificate(cert, kp.getPrivate(), null);
		certs.add(sc);
		SmimeSigningStream out = new SmimeSigningStream(new DigestingStream(new ByteArrayInputStream(CONTENT), "sha256"),
			"b", true, true, true, false, 4, certs, false, pss, 0);
		out.setDetached(true);
		java.io.ByteArrayOutputStream der = new java.io.ByteArrayOutputStream();
		for (int b; (b = out.read()) >= 0;) {
			der.write(b);
		}
		return der.toByteArray();
	}

	/** Checks the one SignerInfo's signature over its signed attributes, and their message digest. */
	static void verify(byte[] der, PublicKey key, Signature verifier) throws Exception {
		Asn1Reader r = new Asn1Reader(der);
		r.beginSequence();
		assertEquals("1.2.840.113549.1.7.2", r.readObjectId());
		r.beginSequence(0xA0);
		r.beginSequence();
		assertEquals(1, r.readInteger());
		r.readElement(); // digestAlgorithms
		r.readElement(); // encapContentInfo, without content
		assertEquals(0xA0, r.peekTag()); // certificates
		r.readElement();
		r.beginSequence(0x31);
		r.beginSequence();
		assertEquals(1, r.readInteger());
		r.readElement(); // issuerAndSerialNumber
		r.readElement(); // digestAlgorithm
		byte[] attrs = r.readElement();
		attrs[0] = 0x31;
		r.readElement(); // signatureAlgorithm
		byte[] signature = r.readContent(4);
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(CONTENT);
		assertTrue(Collections.indexOfSubList(Arrays.asList(box(attrs)), Arrays.asList(box(digest))) > 0, "messageDigest attribute");
		verifier.initVerify(key);
		verifier.update(attrs);
		assertTrue(verifier.verify(signature));
	}

	private static Byte[] box(byte[] b) {
		Byte[] o = new Byte[b.length];
		for (int i = 0; i < b.length; i++) {
			o[i] = b[i];
		}
		return o;
	}

	@Test
	void detachedSignaturesVerifyForRsaPssAndEcdsa() throws Exception {
		KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
		rsa.initialize(2048);
		KeyPair kp = rsa.generateKeyPair();
		byte[] cert = selfSigned(kp, "1.2.840.113549.1.1.11", "SHA256withRSA");
		verify(signDetached(kp, cert, false), kp.getPublic(), Signature.getInstance("SHA256withRSA"));
		Signature pss = Signature.getInstance("RSASSA-PSS");
		pss.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 20, 1));
		verify(signDetached(kp, cert, true), kp.getPublic(), pss);

		KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
		ec.initialize(256);
		KeyPair ekp = ec.generateKeyPair();
		byte[] ecert = selfSigned(ekp, "1.2.840.10045.4.3.2", "SHA256withECDSA");
		verify(signDetached(ekp, ecert, false), ekp.getPublic(), Signature.getInstance("SHA256withECDSA"));
	}
}
