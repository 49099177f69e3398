package SyviTra;

/** Names of the hash and signature algorithms of a CMS signature, by OID. */
class AlgorithmNames {
	/** The platform name of a digest OID ("SHA-256", "MD5", ...). */
	public static String hashName(String oid) {
		return HashOids.jcaName(HashOids.toName(oid));
	}

	/** The short name of a digest OID ("sha256", "md5", ...). */
	public static String shortHashName(String oid) {
		return HashOids.toName(oid);
	}

	public static String signatureName(String oid) {
		return CertUtils.signatureAlgorithmName(oid);
	}
}
