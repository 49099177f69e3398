package SyviTra;

/** What a verified signature tells: its hash, algorithms, signer, capabilities and signing time. */
class VerifyResult {
	public String hashAlgorithm = "";
	public byte[] hash = null;
	public CertificateInfo signer = null;
	public String capabilities = "";
	public String signatureAlgorithm = "";
	public String signingTime = "";
}
