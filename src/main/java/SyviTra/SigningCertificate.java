package SyviTra;

import java.security.PrivateKey;

/**
 * A certificate with the private key that signs with it, and its chain (the certificate itself
 * first, then its issuers).
 */
class SigningCertificate extends CertificateInfo {
	private final SigningCertificate[] chain;

	public SigningCertificate(byte[] encoded, PrivateKey key, SigningCertificate[] chain) {
		super(encoded);
		this.privateKey = key;
		this.chain = chain;
	}

	public SigningCertificate[] getChain() {
		return chain;
	}

	/** 1 RSA, 2 DSA, 3 EC. */
	public int getKeyType() {
		String alg = getX509().getPublicKey().getAlgorithm();
		return alg.equals("EC") ? 3 : alg.equals("DSA") ? 2 : 1;
	}
}
