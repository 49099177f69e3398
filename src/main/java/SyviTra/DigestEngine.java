package SyviTra;

/** A running hash of the content being verified, by hash name ("sha-256", "md5", ...). */
class DigestEngine extends PlatformHash {
	public DigestEngine(String hashName) throws CipherException {
		super(HashOids.jcaName(hashName), null);
	}

	/** Hashes the last block; the value is then in getHash(). */
	public void finish(byte[] input, int offset, int length) {
		doFinal(input, offset, length);
	}
}
