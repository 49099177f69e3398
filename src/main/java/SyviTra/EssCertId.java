package SyviTra;

/** ESSCertID (RFC 2634): SEQUENCE { certHash OCTET STRING (SHA-1), issuerSerial OPTIONAL }. */
class EssCertId {
	public byte[] certHash = Constants.EMPTY_BYTES;
	public IssuerSerial issuerSerial = null;

	public void decode(Asn1Reader reader) {
		reader.beginSequence();
		certHash = reader.readContent(4);
		if (reader.hasMore()) {
			issuerSerial = new IssuerSerial();
			issuerSerial.decode(reader);
		}
		reader.endSequence();
	}
}
