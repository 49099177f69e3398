package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class PgpKeyRingTest
{
	private static PgpKeyRing create(String userId, String passphrase) throws Exception
	{
		// RSA primary key (certify, sign) with an RSA encryption subkey (flags 0x0C)
		return PgpKeyRing.createKeyRing(4, userId, passphrase, 0x0F, (byte)8, (byte)7, (byte)1, -1, (byte)1, -1,
				1024, 1024, 0, true, 0, null);
	}

	private static PgpKeyRing reparse(PgpKeyRing ring)
	{
		GrowableBuffer out = new GrowableBuffer();
		PgpKeyRing.exportKeyRing(ring, out);
		Vector keys = new Vector<>();
		PgpKeyRing.parseKeyRings(out.getBytes(), out.length(), keys, false, new StringList());
		assertEquals(1, keys.size());
		PgpKeyRing parsed = (PgpKeyRing)keys.get(0);
		parsed.verifyParts();
		return parsed;
	}

	private static PlatformDigest hashOf(String text) throws Exception
	{
		PlatformDigest digest = CryptoUtil.createDigest(8);
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		digest.update(data, 0, data.length);
		return digest;
	}

	@Test
	void generatedRingExportsParsesSignsAndVerifies() throws Exception
	{
		PgpKeyRing alice = create("Alice <alice@example.com>", "pw");
		PgpKeyRing parsed = reparse(alice);
		assertTrue(parsed.hasSecretKey());
		assertEquals(alice.getFingerprint(), parsed.getFingerprint());
		assertEquals(1, parsed.getSubkeys().size());
		assertEquals(0x0F, parsed.getCapabilities());
		assertTrue(parsed.hasUserId("alice@example.com"));
		assertEquals("RSA", parsed.getAlgorithmName());
		assertEquals(1024, parsed.getBitLength());

		SignaturePacket signature = new SignaturePacket();
		GrowableBuffer issuer = new GrowableBuffer();
		alice.writeKeyMaterial(issuer, false);
		parsed.createSignature(hashOf("hello"), (byte)8, issuer, "pw", signature, "", 0, false);
		Vector packets = new Vector<>();
		KeyRingWriter.read(packets, signature.rawData(), signature.rawLength());
		SignaturePacket read = (SignaturePacket)packets.get(0);
		assertTrue(alice.verifySignature(read, "", hashOf("hello")));
		assertFalse(alice.verifySignature(read, "", hashOf("hellO")));

		assertEquals(130, assertThrows(ParseException.class,
				() -> parsed.createSignature(hashOf("x"), (byte)8, issuer, "wrong", new SignaturePacket(), "", 0, false)).getErrorCode());

		// an EdDSA (Ed25519) primary key signs the hash itself
		PgpKeyRing eve = PgpKeyRing.createKeyRing(4, "Eve <eve@example.com>", "pw", 0x03, (byte)8, (byte)7, (byte)22, 3, (byte)22, 3,
				0, 0, 0, false, 0, null);
		SignaturePacket edSignature = new SignaturePacket();
		reparse(eve).createSignature(hashOf("hello"), (byte)8, new GrowableBuffer(), "pw", edSignature, "", 0, false);
		assertTrue(eve.verifySignature(edSignature, "", hashOf("hello")));
		assertFalse(eve.verifySignature(edSignature, "", hashOf("hellO")));
	}

	@Test
	void changedPassphraseProtectsKeysAndSessionKeyReachesSubkey() throws Exception
	{
		PgpKeyRing alice = create("Alice <alice@example.com>", "pw");
		alice.setSecretKeyProtection("pw", "new", true);
		PgpKeyRing parsed = reparse(alice);
		parsed.createSignature(hashOf("x"), (byte)8, new GrowableBuffer(), "new", new SignaturePacket(), "", 0, false);
		assertEquals(130, assertThrows(ParseException.class,
				() -> parsed.createSignature(hashOf("x"), (byte)8, new GrowableBuffer(), "pw", new SignaturePacket(), "", 0, false)).getErrorCode());

		// the session key is encrypted to the encryption subkey and read back with its secret part
		SecretKeyEncryptor encryptor = new SecretKeyEncryptor();
		parsed.writeSecretKeyPacket(encryptor, "", 0, 3);
		Vector packets = new Vector<>();
		KeyRingWriter.read(packets, encryptor.rawData(), encryptor.rawLength());
		SecretKeyEncryptor read = (SecretKeyEncryptor)packets.get(0);
		parsed.decryptSecretKey(read, "new");
		assertEquals(32, read.sessionKey().length);
		assertArrayEquals(encryptor.sessionKey(), read.sessionKey());
		assertEquals(130, assertThrows(ParseException.class, () -> parsed.decryptSecretKey(read, "pw")).getErrorCode());
	}

	@Test
	void designatedRevokerRevokes() throws Exception
	{
		PgpKeyRing alice = create("Alice <alice@example.com>", "pw");
		PgpKeyRing bob = create("Bob <bob@example.com>", "bob");
		PgpKeyRing carol = create("Carol <carol@example.com>", "carol");
		assertEquals(140, assertThrows(ParseException.class,
				() -> alice.revokeKey(bob, "bob", alice.getFingerprint(), (byte)8, 2, "lost", "", 0)).getErrorCode());
		alice.addRevoker(alice, "pw", (byte)8, carol.getFingerprint(), false, "", 0);
		alice.addRevoker(alice, "pw", (byte)8, bob.getFingerprint(), true, "", 0);
		PgpKeyRing target = reparse(alice);
		assertTrue(target.hasRevoker(bob.getFingerprint()));
		target.revokeKey(bob, "bob", target.getFingerprint(), (byte)8, 2, "lost", "", 0);
		assertEquals(2, reparse(target).getRevocationFlags());
	}

	@Test
	void selfRevocationCertificateIsReadAloneAndImported() throws Exception
	{
		PgpKeyRing alice = create("Alice <alice@example.com>", "pw");
		PgpKeyRing copy = reparse(alice);
		alice.revokeKey(alice, "pw", alice.getFingerprint(), (byte)8, 1, "", "", 0);
		GrowableBuffer cert = new GrowableBuffer();
		alice.generateRevocationCert(alice.getFingerprint(), cert);
		Vector keys = new Vector<>();
		PgpKeyRing.parseKeyRings(cert.getBytes(), cert.length(), keys, false, new StringList());
		PgpKeyRing revocation = (PgpKeyRing)keys.get(0);
		assertTrue(revocation.isRevocationOnly());
		assertFalse(copy.isRevoked());
		copy.importRevoker(revocation);
		assertEquals(1, copy.getRevocationFlags());
	}

	@Test
	void badRingIsReportedOrRefused() throws Exception
	{
		UserIdPacket stray = new UserIdPacket();
		stray.setUserId("nobody");
		GrowableBuffer data = new GrowableBuffer();
		data.append(stray.rawData());
		PgpKeyRing.exportKeyRing(create("Alice <alice@example.com>", "pw"), data);

		Vector keys = new Vector<>();
		StringList errors = new StringList();
		PgpKeyRing.parseKeyRings(data.getBytes(), data.length(), keys, true, errors);
		assertEquals(1, keys.size());
		assertEquals("Failed to load key. Invalid key data. Unexpected packet type.", errors.get(0));
		assertEquals(117, assertThrows(ParseException.class,
				() -> PgpKeyRing.parseKeyRings(data.getBytes(), data.length(), new Vector<>(), false, errors)).getErrorCode());
	}

	@Test
	void certifiesUserIdOfAnotherKey() throws Exception
	{
		PgpKeyRing alice = create("Alice <alice@example.com>", "pw");
		PgpKeyRing bob = create("Bob <bob@example.com>", "bob");
		alice.certifyUserIds(bob, "bob", (byte)8, "alice@example.com", "", 0);

		Vector packets = new Vector<>();
		PgpKeyRing.collectPackets(reparse(alice), true, packets);
		UserIdPacket userId = (UserIdPacket)packets.stream().filter(p -> p instanceof UserIdPacket).findFirst().get();
		SignaturePacket certification = (SignaturePacket)packets.stream()
				.filter(p -> p instanceof SignaturePacket && ((SignaturePacket)p).signatureType() == 16).findFirst().get();
		assertTrue(alice.verifyCertification(bob, certification, userId));
		// only the certifying key is accepted as issuer
		assertFalse(alice.verifyCertification(alice, certification, userId));
		assertEquals(508, assertThrows(ParseException.class,
				() -> alice.certifyUserIds(bob, "bob", (byte)8, "carol@example.com", "", 0)).getErrorCode());
	}

	@Test
	void revokedKeyKeepsReasonAndRefusesUse() throws Exception
	{
		PgpKeyRing alice = create("Alice <alice@example.com>", "pw");
		alice.revokeKey(alice, "pw", alice.getFingerprint(), (byte)8, 3, "retired", "", 0);
		PgpKeyRing parsed = reparse(alice);
		assertTrue(parsed.isRevoked());
		assertEquals(3, parsed.getRevocationFlags());
		GrowableBuffer reason = new GrowableBuffer();
		parsed.writeRevocationReason(reason);
		assertEquals("retired", reason.getText());
		assertEquals(139, assertThrows(ParseException.class,
				() -> parsed.createSignature(hashOf("x"), (byte)8, new GrowableBuffer(), "pw", new SignaturePacket(), "", 0, false)).getErrorCode());
		assertEquals(139, assertThrows(ParseException.class,
				() -> parsed.revokeKey(parsed, "pw", parsed.getFingerprint(), (byte)8, 0, "", "", 0)).getErrorCode());
	}

	/** An RSA 1024 key with an encryption subkey made by GnuPG, and its detached signature of "hello\n". */
	private static final String GNUPG_KEY = "mI0EayW5gwEEAPu3hE1Y7Kq37rT+VPvG3S11vjO4VxYTm3F80M7h1rrbF9C4tVrgYpdyNaA4K7OC4Z5tzRgjoldwBk7ardwqQuaf"
		+ "QPkbGAiRjyXW8Q+zYS+e+iDY1NdekjLBeW/wHjunnCeFulIDfJh5y7c+z8yKGBJaMTWyD4U2/F/8+9yv3ubJABEBAAG0GUNhcm9s"
		+ "IDxjYXJvbEBleGFtcGxlLmNvbT6IzgQTAQoAOBYhBKF7M8r6cOQr19JgRZD5JxezAEoiBQJrJbmDAhsDBQsJCAcCBhUKCQgLAgQW"
		+ "AgMBAh4BAheAAAoJEJD5JxezAEoiSo4EAJBpdITs2L57hsT3kXOpSkatPSlVF40ouDIRryZsy4SdqPFUEYpcNKP9/v63Np5sy9iA"
		+ "8WwzowGAN//jLJeiLsMO3jUZjSykB15aeDRAymgM5yNVi0JaSiQQ413yAelaL0a/YOHImmGqdCK0aM8Asaxs4CZayyWrp8KRFAdi"
		+ "vgO4uI0EayW5hQEEAL0OtML7/fT8R88yXYaZBBitzIYdspQTckrrFzuq6+6Y6K0I6KjrnOubRdYezEN7kKRZc1tFhWy+gxuMe1Jn"
		+ "Nfwv+dPD38kcEDtEnh5hMiI6jnk9nXCOLQuyK15j5tA1AzsNpt2LhlpdrOIxxZGKJoYnSlUpHXxyzvivncgJxAjzABEBAAGItgQY"
		+ "AQoAIBYhBKF7M8r6cOQr19JgRZD5JxezAEoiBQJrJbmFAhsMAAoJEJD5JxezAEoihXgD/jRRW3I1Bl+KalrECQ7X30SDCjNQWcdF"
		+ "xjUqBSk/NX3W8aYvSbP3ULDLPzul8bO8cSmPw4ABsWyKzCNpeOlySGwLyV+wdDJxj3UoO11UrY69VAzCPGee0dq31YEsdPS/UgBL"
		+ "z9QzgDgcvKC5q+dqdrgvJJJopHQjA0BwjNDfQsMQ";
	private static final String GNUPG_SIGNATURE = "iMYEAAEIADAWIQShezPK+nDkK9fSYEWQ+ScXswBKIgUCayW5lhIcY2Fyb2xAZXhhbXBsZS5jb20ACgkQkPknF7MASiKrcwQA5lFhwZSiYkasyWbIExstJqGxasfOeICkg2T9rmDZhSdsJ9/qhD7ZFaaF0caszDY21pb+AEA52LAH+JQNFi5P+rNduaouBVOqKGsazl3hA2sE/fzMdts/g/mp7Qa+sRLFahtAFE3mJsd1Uvl8EZopj3vOCVt2k7dL+Tv2DTfytSg=";

	/** An EdDSA (Ed25519) key with an ECDH (Curve25519) subkey made by GnuPG, and its detached signature of "hello\n". */
	private static final String GNUPG_EDDSA_KEY = "mDMEayW7UxYJKwYBBAHaRw8BAQdA0ahGuJxW3/aFbkZEKEoN1yLoUjA22eZv3MRo2yuoc760F0RhdmUgPGRhdmVAZXhhbXBsZS5j"
		+ "b20+iJAEExYIADgWIQTyMfKpuDTiMS6aRYpsvQWqXSfG1AUCayW7UwIbAwULCQgHAgYVCgkICwIEFgIDAQIeAQIXgAAKCRBsvQWq"
		+ "XSfG1A9OAQD9NLywnS6vM6Huz/ELVLIYGYahxYJgGp5MedxHqcgxDAD/UuFgIMvOrzY7xsZn1tLHTTzLz79rgqcKLz6SRTS1QQi4"
		+ "OARrJbtVEgorBgEEAZdVAQUBAQdAE57xIvtC+SzDlb6gOzi5LUEMCEFsgpgkj9fRzhNPkjIDAQgHiHgEGBYIACAWIQTyMfKpuDTi"
		+ "MS6aRYpsvQWqXSfG1AUCayW7VQIbDAAKCRBsvQWqXSfG1NZWAP4v9cs8SbCV0HvYLwES/JBJpEhkBuQQJ8VeP26AQhPfwAD/VHC8"
		+ "8GG2sU/yCNxvRCKbAHN/qnQdLl8c+ueBuhkTgQA=";
	private static final String GNUPG_EDDSA_SIGNATURE = "iIcEABYIAC8WIQTyMfKpuDTiMS6aRYpsvQWqXSfG1AUCayW7VhEcZGF2ZUBleGFtcGxlLmNvbQAKCRBsvQWqXSfG1NdAAP9wqqckyaimc2+ISeC+gLmKhiBfOOHQH6zClz3q5Jep1QD/QzKJphRBtnrrS0tTaazNTJ42qr2zm3yC7NLvmq04igU=";

	private static byte[] checkGnuPG(String keyData, String signatureData, String fingerprint) throws Exception
	{
		byte[] key = java.util.Base64.getDecoder().decode(keyData);
		Vector keys = new Vector<>();
		PgpKeyRing.parseKeyRings(key, key.length, keys, false, new StringList());
		PgpKeyRing ring = (PgpKeyRing)keys.get(0);
		ring.verifyParts();
		assertEquals(fingerprint, ring.getFingerprint());
		assertEquals(0x0F, ring.getCapabilities());

		byte[] sig = java.util.Base64.getDecoder().decode(signatureData);
		Vector packets = new Vector<>();
		KeyRingWriter.read(packets, sig, sig.length);
		SignaturePacket signature = (SignaturePacket)packets.get(0);
		assertTrue(ring.verifySignature(signature, "", hashOf("hello\n")));
		assertFalse(ring.verifySignature(signature, "", hashOf("hello")));
		return key;
	}

	@Test
	void readsKeysAndSignaturesMadeByGnuPG() throws Exception
	{
		checkGnuPG(GNUPG_EDDSA_KEY, GNUPG_EDDSA_SIGNATURE, "F231F2A9B834E2312E9A458A6CBD05AA5D27C6D4");
		byte[] key = checkGnuPG(GNUPG_KEY, GNUPG_SIGNATURE, "A17B33CAFA70E42BD7D2604590F92717B3004A22");

		// a changed byte in the last signature (the subkey binding) fails the check
		key[key.length - 3] ^= 1;
		Vector keys = new Vector<>();
		PgpKeyRing.parseKeyRings(key, key.length, keys, false, new StringList());
		assertEquals(120, assertThrows(ParseException.class, ((PgpKeyRing)keys.get(0))::verifyParts).getErrorCode());
	}
}
