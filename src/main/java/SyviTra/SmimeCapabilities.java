package SyviTra;

/** SMIMECapabilities: SEQUENCE OF SMIMECapability (RFC 8551). */
class SmimeCapabilities extends AsnNodeSet {
	public SmimeCapabilities() {
		tag = 0x30;
	}
}
