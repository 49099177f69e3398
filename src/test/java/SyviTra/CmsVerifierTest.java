package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class CmsVerifierTest {
	private static final byte[] CONTENT = "Content-Type: text/plain\r\n\r\nhello\r\n".getBytes(StandardCharsets.US_ASCII);
	private static final String TYPE = "Content-Type: multipart/signed; protocol=\"application/pkcs7-signature\"; micalg=sha-256; boundary=\"b\"";

	/** A multipart/signed body of CONTENT, signed through the stream with the certificate in the signature. */
	private static byte[] signMultipart(KeyPair kp, byte[] cert, boolean pss) throws Exception {
		Vector<Object> certs = new Vector<Object>();
		certs.add(new SigningCertificate(cert, kp.getPrivate(), null));
		SmimeSigningStream in = new SmimeSigningStream(new DigestingStream(new ByteArrayInputStream(CONTENT), "sha256"),
			"b", true, true, true, false, 4, certs, false, pss, 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		return out.toByteArray();
	}

	/** Feeds body in pieces of step bytes and verifies it; returns the verifier. */
	private static CmsVerifier verify(byte[] body, ByteArrayOutputStream content, int step) {
		Vector<String> signers = new Vector<String>();
		CmsVerifier verifier = new CmsVerifier(new VerifyCallback() {
			public void onSigner(String issuer, String serialNumber, String subjectKeyId, byte[] certificate) {
				signers.add(serialNumber);
			}

			public void onWarning(int code, String message) {
			}
		}, (data, offset, length, last) -> content.write(data, offset, length), new Vector<Object>(), TYPE);
		for (int i = 0; i < body.length; i += step) {
			verifier.processChunk(body, i, Math.min(step, body.length - i));
		}
		verifier.finish();
		assertEquals(1, signers.size());
		return verifier;
	}

	@Test
	void verifiesWhatTheSigningStreamSignedAndRejectsTampering() throws Exception {
		KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
		rsa.initialize(2048);
		KeyPair kp = rsa.generateKeyPair();
		byte[] cert = SmimeSigningStreamTest.selfSigned(kp, "1.2.840.113549.1.1.11", "SHA256withRSA");
		for (boolean pss : new boolean[] { false, true }) {
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			CmsVerifier verifier = verify(signMultipart(kp, cert, pss), content, 100);
			assertEquals("1092", verifier.getSigner().getSerialNumber());
			assertEquals("sha-256", verifier.getHashAlgorithm());
			assertEquals(pss ? "RSASSA-PSS" : "RSA", verifier.getSignatureAlgorithm());
			assertArrayEquals(CONTENT, content.toByteArray());
		}

		String tampered = new String(signMultipart(kp, cert, false), StandardCharsets.ISO_8859_1).replace("hello", "hellO");
		VerifyException e = assertThrows(VerifyException.class,
			() -> verify(tampered.getBytes(StandardCharsets.ISO_8859_1), new ByteArrayOutputStream(), 100));
		assertTrue(e.getMessage().contains("digest mismatch"), e.getMessage());
	}

	@Test
	void verifiesWhenABoundaryAndItsCrlfArriveInSeparatePieces() throws Exception {
		KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
		ec.initialize(256);
		KeyPair kp = ec.generateKeyPair();
		byte[] body = signMultipart(kp, SmimeSigningStreamTest.selfSigned(kp, "1.2.840.10045.4.3.2", "SHA256withECDSA"), false);
		for (int step = 1; step <= 40; step++) {
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			verify(body, content, step);
			assertArrayEquals(CONTENT, content.toByteArray(), "pieces of " + step);
		}
	}

	@Test
	void verifiesDetachedEcdsaSignatureWithSigningCertificateV2() throws Exception {
		KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
		ec.initialize(256);
		KeyPair kp = ec.generateKeyPair();
		byte[] cert = SmimeSigningStreamTest.selfSigned(kp, "1.2.840.10045.4.3.2", "SHA256withECDSA");
		Vector<Object> certs = new Vector<Object>();
		certs.add(new SigningCertificate(cert, kp.getPrivate(), null));
		SmimeSigningStream in = new SmimeSigningStream(new DigestingStream(new ByteArrayInputStream(CONTENT), "sha256"),
			"b", true, true, true, false, 4, certs, false, false, 0);
		in.setDetached(true);
		in.setIncludeCertChain(true); // adds the ESS signing-certificate-v2 attribute
		byte[] der = in.readAllBytes();
		CmsVerifier verifier = new CmsVerifier(null, (data, offset, length, last) -> { }, new Vector<Object>(), "");
		VerifyResult result = verifier.verifyWithHash(CONTENT, der, false);
		assertEquals("ECDSA", result.signatureAlgorithm);
		assertEquals("1092", result.signer.getSerialNumber());

		// The same signature as PEM, fed in small pieces, with the content from a detached stream
		byte[] pem = ("-----BEGIN PKCS7-----\r\n" + java.util.Base64.getMimeEncoder().encodeToString(der)
			+ "\r\n-----END PKCS7-----\r\n").getBytes(StandardCharsets.US_ASCII);
		CmsVerifier streamed = new CmsVerifier(null, (data, offset, length, last) -> { }, new Vector<Object>(), "");
		streamed.setDetachedStream(new ByteArrayInputStream(CONTENT));
		for (int i = 0; i < pem.length; i += 7) {
			streamed.processChunk(pem, i, Math.min(7, pem.length - i));
		}
		streamed.finish();
		assertEquals("1092", streamed.getSigner().getSerialNumber());

		byte[] other = "something else".getBytes(StandardCharsets.US_ASCII);
		assertThrows(VerifyException.class, () -> verifier.verifyWithHash(other, der, false));

		// A given certificate with the same issuer and serial number but another key fails the ESS check.
		Vector<Object> given = new Vector<Object>();
		given.add(new CertificateInfo(SmimeSigningStreamTest.selfSigned(ec.generateKeyPair(), "1.2.840.10045.4.3.2", "SHA256withECDSA")));
		verifier.setSignerCerts(given);
		VerifyException e = assertThrows(VerifyException.class, () -> verifier.verifyWithHash(CONTENT, der, false));
		assertEquals("Bad SigningCertificateV2 attribute.", e.getMessage());
	}

	/** Verifies the detached signature of "hello" against a store that holds only the given certificate. */
	private static VerifyResult verifyFromStore(byte[] storeCert, byte[] signature) {
		CertificateStore store = (CertificateStore) java.lang.reflect.Proxy.newProxyInstance(CmsVerifierTest.class.getClassLoader(),
			new Class<?>[] { CertificateStore.class }, (p, m, a) -> m.getName().equals("getAliases")
				? new Hashtable<>(Map.of("signer", "")) : new CertificateInfo[] { new CertificateInfo(storeCert) });
		Vector<Object> certs = new Vector<Object>();
		certs.add(new CertificateInfo(store));
		CmsVerifier verifier = new CmsVerifier(null, (data, offset, length, last) -> { }, new Vector<Object>(), "");
		verifier.setSignerCerts(certs);
		return verifier.verifyWithHash("hello".getBytes(StandardCharsets.US_ASCII), signature, false);
	}

	@Test
	void findsTheSignerOfAMessageWithoutCertificatesInTheStore() throws Exception {
		// openssl cms -sign -binary -md sha256 -nocerts over "hello", and its signer's certificate
		byte[] signature = CmsVerifierTest.class.getResourceAsStream("store-signed.p7s").readAllBytes();
		byte[] cert = CmsVerifierTest.class.getResourceAsStream("store-signer.der").readAllBytes();
		assertEquals("CN=Store", verifyFromStore(cert, signature).signer.getSubject());
		KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
		rsa.initialize(2048);
		byte[] other = SmimeSigningStreamTest.selfSigned(rsa.generateKeyPair(), "1.2.840.113549.1.1.11", "SHA256withRSA");
		VerifyException e = assertThrows(VerifyException.class, () -> verifyFromStore(other, signature));
		assertTrue(e.getMessage().startsWith("The certificate was not found in the specified store."), e.getMessage());
	}
}
