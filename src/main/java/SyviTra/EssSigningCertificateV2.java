package SyviTra;

/** SigningCertificateV2 (RFC 5035): SEQUENCE { certs SEQUENCE OF ESSCertIDv2 }, certs given encoded. */
class EssSigningCertificateV2 extends AsnNode {
	/** The ESSCertIDv2 entries read by decode. */
	public java.util.Vector<EssCertIdV2> certs = new java.util.Vector<EssCertIdV2>();

	public void decode(Asn1Reader reader) {
		reader.beginSequence();
		reader.beginSequence();
		while (reader.hasMore()) {
			EssCertIdV2 id = new EssCertIdV2();
			id.decode(reader);
			certs.add(id);
		}
		reader.endSequence();
		reader.endSequence();
	}

	public void setEncoded(byte[] certs) {
		value = certs;
	}
}
