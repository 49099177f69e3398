package SyviTra;

import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import javax.crypto.Cipher;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.PSSSigner;
import org.bouncycastle.crypto.util.DigestFactory;

/** Checks a signature over a digest that is already computed, with a certificate's public key. */
final class SignatureVerifier {
	private SignatureVerifier() {
	}

	/**
	 * Whether signature signs hash (made with hashName: "sha256", ...). RSA PKCS#1 v1.5 signs the
	 * DigestInfo of the hash when wrapDigest is set, else the bare hash; RSASSA-PSS uses MGF1 with
	 * the same hash and saltLength; EC keys take an ECDSA signature over the hash.
	 */
	static boolean verify(CertificateInfo cert, byte[] signature, byte[] hash, String hashName, boolean isPss,
		int saltLength, boolean wrapDigest) {
		try {
			PublicKey key = cert.getX509().getPublicKey();
			if (key.getAlgorithm().equals("EC")) {
				Signature ecdsa = Signature.getInstance("NONEwithECDSA");
				ecdsa.initVerify(key);
				ecdsa.update(hash);
				return ecdsa.verify(signature);
			}
			if (isPss) {
				RSAPublicKey rsa = (RSAPublicKey) key;
				PSSSigner pss = PSSSigner.createRawSigner(new RSAEngine(), digest(hashName), digest(hashName),
					saltLength < 0 ? 20 : saltLength, PSSSigner.TRAILER_IMPLICIT);
				pss.init(false, new RSAKeyParameters(false, rsa.getModulus(), rsa.getPublicExponent()));
				pss.update(hash, 0, hash.length);
				return pss.verifySignature(signature);
			}
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, key);
			byte[] signed = rsa.doFinal(signature);
			return Arrays.equals(signed, wrapDigest ? digestInfo(hashName, hash) : hash);
		} catch (Exception e) {
			return false;
		}
	}

	private static Digest digest(String hashName) {
		switch (hashName) {
		case "md5": return DigestFactory.createMD5();
		case "sha1": return DigestFactory.createSHA1();
		case "sha224": return DigestFactory.createSHA224();
		case "sha384": return DigestFactory.createSHA384();
		case "sha512": return DigestFactory.createSHA512();
		default: return DigestFactory.createSHA256();
		}
	}

	/** DigestInfo: SEQUENCE { AlgorithmIdentifier (with NULL parameters), digest OCTET STRING }. */
	private static byte[] digestInfo(String hashName, byte[] hash) {
		String oid = hashName.equals("md5") ? "1.2.840.113549.2.5" : hashName.equals("sha1") ? "1.3.14.3.2.26"
			: "2.16.840.1.101.3.4.2." + (hashName.equals("sha256") ? 1 : hashName.equals("sha384") ? 2
			: hashName.equals("sha512") ? 3 : 4);
		BinaryWriter writer = new BinaryWriter();
		writer.beginSequence();
		writer.beginSequence();
		writer.writeObjectId(oid);
		writer.writeElement(5, Constants.EMPTY_BYTES);
		writer.endSequence();
		writer.writeElement(4, hash);
		writer.endSequence();
		return writer.toByteArray();
	}
}
