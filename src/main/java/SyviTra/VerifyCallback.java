package SyviTra;

/** Told of each signer found in a signature (certificate data empty when not found) and of warnings. */
interface VerifyCallback {
	void onSigner(String issuer, String serialNumber, String subjectKeyId, byte[] certificate);

	void onWarning(int code, String message);
}
