package SyviTra;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import javax.crypto.Cipher;

/**
 * Signs a hash that is already computed with a signer's private key: ECDSA, RSA PKCS#1 v1.5 (over
 * the DigestInfo) or RSASSA-PSS (MGF1 with the same hash, 20 salt bytes, the RFC 4055 default). The
 * JDK's providers do the key operations.
 */
class SignatureEngine {
	public static byte[] sign(SigningCertificate signer, byte[] hash, String hashName, boolean pss, boolean includeCertChain, int count) {
		try {
			if (signer.getKeyType() == 3) {
				Signature s = Signature.getInstance("NONEwithECDSA");
				s.initSign(signer.privateKey);
				s.update(hash);
				return s.sign();
			}
			if (pss) {
				return signPss((RSAPrivateKey) signer.privateKey, hash, HashOids.jcaName(hashName));
			}
			BinaryWriter info = new BinaryWriter(); // DigestInfo
			info.beginSequence();
			info.beginSequence();
			info.writeObjectId(HashOids.toOid(hashName));
			info.writeElement(5, Constants.EMPTY_BYTES);
			info.endSequence();
			info.writeBytes(hash);
			info.endSequence();
			Signature s = Signature.getInstance("NONEwithRSA");
			s.initSign(signer.privateKey);
			s.update(info.toByteArray());
			return s.sign();
		} catch (GeneralSecurityException | ClassCastException e) {
			throw new ArgumentException(e, 10220, "Unable to sign data: " + ArgumentException.describe(e));
		}
	}

	/** EMSA-PSS encoding (RFC 8017, 9.1.1) of mHash, then the raw RSA private-key operation. */
	private static byte[] signPss(RSAPrivateKey key, byte[] mHash, String jcaHash) throws GeneralSecurityException {
		MessageDigest md = MessageDigest.getInstance(jcaHash);
		int hLen = mHash.length, sLen = 20;
		int emBits = key.getModulus().bitLength() - 1, emLen = (emBits + 7) / 8;
		byte[] salt = new byte[sLen];
		new SecureRandom().nextBytes(salt);
		md.update(new byte[8]);
		md.update(mHash);
		byte[] h = md.digest(salt);
		byte[] em = new byte[emLen];
		em[emLen - hLen - sLen - 2] = 1;
		System.arraycopy(salt, 0, em, emLen - hLen - sLen - 1, sLen);
		byte[] counter = new byte[4];
		for (int done = 0; done < emLen - hLen - 1; counter[3]++) { // MGF1 mask over the data block
			md.update(h);
			byte[] mask = md.digest(counter);
			for (int i = 0; i < mask.length && done < emLen - hLen - 1; i++) {
				em[done++] ^= mask[i];
			}
		}
		em[0] &= (byte) (0xFF >>> (8 * emLen - emBits));
		System.arraycopy(h, 0, em, emLen - hLen - 1, hLen);
		em[emLen - 1] = (byte) 0xBC;
		Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
		rsa.init(Cipher.ENCRYPT_MODE, key);
		return rsa.doFinal(em);
	}
}
