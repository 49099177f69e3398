package SyviTra;

/**
 * RSASSA-PSS-params (RFC 4055): SEQUENCE { hashAlgorithm [0], maskGenAlgorithm [1] (MGF1 with a
 * hash), saltLength [2] DEFAULT 20 }; a negative salt length is left out, so it means 20.
 */
class PssParameters extends AsnNode {
	public AlgorithmId hashAlgorithm = new AlgorithmId();
	public AlgorithmId maskGenHash = new AlgorithmId();
	public Asn1Integer saltLength = new Asn1Integer();

	public PssParameters(String hashOid, String maskGenHashOid, int saltLength) {
		hashAlgorithm.algorithm.oid = hashOid;
		maskGenHash.algorithm.oid = maskGenHashOid;
		this.saltLength.value = saltLength;
	}

	@Override
	public void encode(BinaryWriter writer) {
		writer.beginSequence();
		writer.beginSequence(0xA0);
		hashAlgorithm.encode(writer);
		writer.endSequence();
		writer.beginSequence(0xA1);
		writer.beginSequence();
		writer.writeObjectId("1.2.840.113549.1.1.8"); // id-mgf1
		maskGenHash.encode(writer);
		writer.endSequence();
		writer.endSequence();
		if (saltLength.value >= 0) {
			writer.beginSequence(0xA2);
			saltLength.encode(writer);
			writer.endSequence();
		}
		writer.endSequence();
	}
}
