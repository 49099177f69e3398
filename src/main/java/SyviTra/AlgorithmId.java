package SyviTra;

/**
 * An AlgorithmIdentifier: SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL };
 * parameters is left out while null or not present.
 */
class AlgorithmId extends AsnNode {
	public Asn1ObjectId algorithm = new Asn1ObjectId();
	public AsnNode parameters = null;

	@Override
	public void encode(BinaryWriter writer) {
		writer.beginSequence();
		algorithm.encode(writer);
		AsnNodeSet.encodeIfPresent(writer, parameters);
		writer.endSequence();
	}
}
