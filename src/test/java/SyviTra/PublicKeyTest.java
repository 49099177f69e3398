package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import org.junit.jupiter.api.Test;

class PublicKeyTest
{
	@Test
	void dsaGeneratesParametersSignsAndVerifies() throws Exception
	{
		DsaSigner signer = new DsaSigner();
		signer.setKeySize(512);
		DsaParams params = signer.getParametersGenerating(true, true);
		assertEquals(512, new BigInteger(1, params.p).bitLength());
		BigInteger p = new BigInteger(1, params.p), q = new BigInteger(1, params.q);
		assertEquals(BigInteger.ONE, p.mod(q));

		byte[] hash = new Sha1HashAlgorithm().computeHash("message".getBytes());
		byte[] sig = signer.sign(hash);
		assertTrue(signer.verify(hash, sig));
		hash[0] ^= 1;
		assertFalse(signer.verify(hash, sig));
		hash[0] ^= 1;
		// a raw signature over a SHA-256 hash splits r and s at the subgroup length
		byte[] hash256 = java.security.MessageDigest.getInstance("SHA-256").digest("message".getBytes());
		assertTrue(signer.verify(hash256, signer.sign(hash256)));

		// a verifier loaded with the public part only accepts the DER form too
		DsaSigner verifier = new DsaSigner();
		params.x = null;
		verifier.setParameters(params);
		signer.setSignatureFormat(1);
		byte[] der = signer.sign(hash);
		assertEquals(0x30, der[0]);
		assertTrue(verifier.verify(hash, der));
		assertThrows(CryptographicException.class, () -> verifier.sign(hash));
		assertThrows(CryptographicException.class, () -> signer.signWithDigest(hash, "MD5"));
		assertThrows(CipherException.class, () -> signer.setKeySize(520));
	}

	@Test
	void elGamalRoundTripsWithType2Padding() throws Exception
	{
		ElGamalCipher cipher = new ElGamalCipher();
		cipher.setKeySize(512);
		ElGamalParams key = cipher.exportKeyParams(true);
		byte[] msg = "session key".getBytes();
		byte[][] ct = cipher.encrypt(msg);
		assertArrayEquals(msg, cipher.decrypt(ct));

		ElGamalCipher publicOnly = new ElGamalCipher();
		key.privateKey = null;
		publicOnly.importKeyParams(key);
		assertArrayEquals(msg, cipher.decrypt(publicOnly.encrypt(msg)));
		assertThrows(CipherException.class, () -> publicOnly.decrypt(ct));
		assertThrows(CipherException.class, () -> cipher.encrypt(new byte[64 - 10]));
		assertThrows(CipherException.class, () -> cipher.decrypt(new byte[][] { ct[0] }));
	}

	@Test
	void elGamalKeyHasASafePrimeModulusAndAPrimitiveRoot() throws Exception
	{
		ElGamalCipher cipher = new ElGamalCipher();
		cipher.setKeySize(512);
		ElGamalParams key = cipher.exportKeyParams(false);
		BigInteger p = new BigInteger(1, key.modulus), q = p.shiftRight(1), g = new BigInteger(1, key.generator);
		assertEquals(512, p.bitLength());
		assertTrue(q.isProbablePrime(50));
		assertNotEquals(BigInteger.ONE, g.modPow(BigInteger.TWO, p));
		assertNotEquals(BigInteger.ONE, g.modPow(q, p));
	}

	@Test
	void rsaKeyDataDerivesCrtPartsAndBuildsWorkingKeys() throws Exception
	{
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		var pair = gen.generateKeyPair();
		RSAPrivateCrtKey crt = (RSAPrivateCrtKey)pair.getPrivate();
		RsaKeyData data = new RsaKeyData();
		data.modulus = crt.getModulus();
		data.publicExponent = crt.getPublicExponent();
		data.privateExponent = crt.getPrivateExponent();
		data.primeP = crt.getPrimeP();
		data.primeQ = crt.getPrimeQ();
		data.buildKeys(null);
		assertEquals(crt.getCrtCoefficient(), data.crtCoefficient);
		assertEquals(crt.getPrimeExponentP(), data.primeExponentP);
		assertEquals(1024, data.keySize());

		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(data.privateKey);
		s.update(new byte[] { 1, 2, 3 });
		byte[] sig = s.sign();
		s.initVerify(data.publicKey);
		s.update(new byte[] { 1, 2, 3 });
		assertTrue(s.verify(sig));
		assertEquals(((RSAPublicKey)pair.getPublic()).getModulus(), ((RSAPublicKey)data.publicKey).getModulus());

		ArgumentException e = assertThrows(ArgumentException.class, () -> new RsaKeyData().buildKeys(null));
		assertEquals(280, e.getErrorCode());
	}

	@Test
	void edDsaKeyEncodesAsPkcs8ThatThePlatformReads() throws Exception
	{
		var pair = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
		byte[] platform = pair.getPrivate().getEncoded();
		byte[] seed = java.util.Arrays.copyOfRange(platform, platform.length - 32, platform.length);
		// the OpenPGP curve OID is carried as the Ed25519 algorithm OID
		EdDsaPrivateKey key = new EdDsaPrivateKey(seed, null, "Ed25519", new CurveDefinition("1.3.6.1.4.1.11591.15.1"));
		assertArrayEquals(platform, key.getEncoded());
		assertEquals(256, key.keySize());
		byte[] withPublic = new EdDsaPrivateKey(seed, new byte[32], "Ed25519", new CurveDefinition("1.3.101.112")).getEncoded();
		assertEquals(1, withPublic[4]);
		assertEquals((byte)0x81, withPublic[platform.length]);
	}
}
