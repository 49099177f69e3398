package SyviTra;

import java.math.BigInteger;
import javax.security.auth.x500.X500Principal;

/**
 * A CMS SignerInfo: SEQUENCE { version, sid, digestAlgorithm, signedAttrs [0] IMPLICIT OPTIONAL,
 * signatureAlgorithm, signature OCTET STRING, unsignedAttrs [1] IMPLICIT OPTIONAL }. Version 3
 * identifies the signer by subjectKeyIdentifier ([0]), others by issuerAndSerialNumber.
 * Attributes given from outside (custom...) take the place of the built ones.
 */
class CmsSignerInfo extends AsnNode {
	public Asn1Integer version = new Asn1Integer();
	public IssuerAndSerial issuerAndSerialNumber = new IssuerAndSerial();
	public Asn1OctetString subjectKeyIdentifier = new Asn1OctetString();
	public AlgorithmId digestAlgorithm = new AlgorithmId();
	public CmsAttributeSet signedAttributes = new CmsAttributeSet();
	public CmsAttributeSet customSignedAttributes = null;
	public CmsAttributeSet customUnsignedAttributes = null;
	public AlgorithmId signatureAlgorithm = new AlgorithmId();
	public Asn1OctetString signature = new Asn1OctetString();

	/** IssuerAndSerialNumber: SEQUENCE { issuer Name, serialNumber INTEGER }. */
	static class IssuerAndSerial {
		public X500Principal issuer;
		public BigInteger serialNumber;
	}

	public CmsSignerInfo() {
		subjectKeyIdentifier.tag = 0x80;
		signedAttributes.tag = 0xA0;
		signedAttributes.setPresent(false);
	}

	@Override
	public void encode(BinaryWriter writer) {
		writer.beginSequence();
		version.encode(writer);
		if (version.value == 3) {
			subjectKeyIdentifier.encode(writer);
		} else {
			writer.beginSequence();
			writer.write(issuerAndSerialNumber.issuer.getEncoded());
			writer.writeInteger(issuerAndSerialNumber.serialNumber);
			writer.endSequence();
		}
		digestAlgorithm.encode(writer);
		AsnNodeSet.encodeIfPresent(writer, customSignedAttributes != null ? customSignedAttributes : signedAttributes);
		signatureAlgorithm.encode(writer);
		signature.encode(writer);
		AsnNodeSet.encodeIfPresent(writer, customUnsignedAttributes);
		writer.endSequence();
	}
}
