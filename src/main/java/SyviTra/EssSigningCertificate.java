package SyviTra;

import java.util.Vector;

/** SigningCertificate (RFC 2634): SEQUENCE { certs SEQUENCE OF ESSCertID, policies OPTIONAL }. */
class EssSigningCertificate {
	public Vector<EssCertId> certs = new Vector<EssCertId>();

	public void decode(Asn1Reader reader) {
		reader.beginSequence();
		reader.beginSequence();
		while (reader.hasMore()) {
			EssCertId id = new EssCertId();
			id.decode(reader);
			certs.add(id);
		}
		reader.endSequence();
		reader.endSequence();
	}
}
