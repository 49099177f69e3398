package SyviTra;

/** SigningCertificateV2 (RFC 5035): SEQUENCE { certs SEQUENCE OF ESSCertIDv2 }, certs given encoded. */
class EssSigningCertificateV2 extends AsnNode {
	public void setEncoded(byte[] certs) {
		value = certs;
	}
}
