package SyviTra;

/**
 * SingleResponse ::= SEQUENCE { certID CertID, certStatus CHOICE { good [0], revoked [1], unknown
 * [2] }, thisUpdate GeneralizedTime, nextUpdate [0] EXPLICIT OPTIONAL, singleExtensions [1] OPTIONAL }
 */
class SingleResponse {
	public EncodedRecord certId = new EncodedRecord();
	/** 0 good, 1 revoked, 2 unknown. */
	public int certStatus = -1;
	public String thisUpdate = "";

	public void decode(Asn1Reader r) {
		r.beginSequence();
		certId.readFrom(r);
		certStatus = r.peekTag() & 0x1F;
		r.readElement();
		thisUpdate = r.readString();
		r.endSequence();
	}
}
