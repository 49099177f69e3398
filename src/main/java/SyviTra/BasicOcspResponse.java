package SyviTra;

import java.util.Vector;
import javax.security.auth.x500.X500Principal;

/**
 * BasicOCSPResponse ::= SEQUENCE { tbsResponseData ResponseData, signatureAlgorithm
 * AlgorithmIdentifier, signature BIT STRING, certs [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL }
 */
class BasicOcspResponse {
	public ResponseData tbsResponseData = new ResponseData();
	/** The DER of tbsResponseData, which the signature covers. */
	public byte[] tbsResponseBytes = Constants.EMPTY_BYTES;
	public Sequence signatureAlgorithm = new Sequence();
	public byte[] signature = Constants.EMPTY_BYTES;
	public Vector<CertificateStructure> certificates = null;

	/**
	 * ResponseData ::= SEQUENCE { version [0] EXPLICIT DEFAULT v1, responderID CHOICE { byName [1]
	 * Name, byKey [2] OCTET STRING }, producedAt GeneralizedTime, responses SEQUENCE OF
	 * SingleResponse, responseExtensions [1] EXPLICIT Extensions OPTIONAL }
	 */
	static class ResponseData {
		public X500Principal responderName = null;
		public byte[] responderKeyHash = Constants.EMPTY_BYTES;
		/** The responder ID as hex of its encoding. */
		public String responderId = "";
		public String producedAt = "";
		public Vector<SingleResponse> responses = new Vector<SingleResponse>();
		public Vector<ExtensionData> responseExtensions = new Vector<ExtensionData>();

		void decode(Asn1Reader r) {
			r.beginSequence();
			if (r.peekTag() == 0xA0) {
				r.readElement();
			}
			byte[] id = r.readElement();
			responderId = ByteUtils.toHexString(id);
			Asn1Reader idReader = new Asn1Reader(id);
			int choice = idReader.peekTag();
			idReader.beginSequence(choice);
			if (choice == 0xA1) {
				responderName = new X500Principal(idReader.readElement());
			} else {
				responderKeyHash = idReader.readBytes();
			}
			producedAt = r.readString();
			r.beginSequence();
			while (r.hasMore()) {
				SingleResponse single = new SingleResponse();
				single.decode(r);
				responses.add(single);
			}
			r.endSequence();
			if (r.peekTag() == 0xA1) {
				r.beginSequence(0xA1);
				ExtensionData.readAll(r, responseExtensions);
				r.endSequence();
			}
			r.endSequence();
		}
	}

	public void decode(Asn1Reader r) {
		r.beginSequence();
		tbsResponseBytes = r.readElement();
		tbsResponseData.decode(new Asn1Reader(tbsResponseBytes));
		signatureAlgorithm.readFrom(r);
		signature = r.readBitString();
		if (r.peekTag() == 0xA0) {
			certificates = new Vector<CertificateStructure>();
			r.beginSequence(0xA0);
			r.beginSequence();
			while (r.hasMore()) {
				certificates.add(new CertificateStructure(r.readElement()));
			}
			r.endSequence();
			r.endSequence();
		}
		r.endSequence();
	}
}
