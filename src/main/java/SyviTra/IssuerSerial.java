package SyviTra;

import java.math.BigInteger;

/**
 * IssuerSerial (RFC 5035): SEQUENCE { issuer GeneralNames (one directoryName), serialNumber
 * INTEGER, issuerUID BIT STRING OPTIONAL }.
 */
class IssuerSerial extends AsnNode {
	public BigInteger serialNumber;
	public byte[] issuerUniqueId = null;
	private byte[] issuer = Constants.EMPTY_BYTES;

	/** The issuer's encoded Name. */
	public void setIssuer(byte[] name) {
		issuer = name;
	}

	/** The issuer's encoded Name, the first directoryName of its GeneralNames; empty when there is none. */
	public byte[] getIssuer() {
		return issuer;
	}

	public void decode(Asn1Reader reader) {
		reader.beginSequence();
		reader.beginSequence();
		while (reader.hasMore()) {
			if (reader.peekTag() == 0xA4 && issuer.length == 0) {
				reader.beginSequence(0xA4);
				issuer = reader.readElement();
				reader.endSequence();
			} else {
				reader.readElement();
			}
		}
		reader.endSequence();
		serialNumber = reader.readBigInteger();
		if (reader.hasMore()) {
			issuerUniqueId = reader.readBitString();
		}
		reader.endSequence();
	}

	@Override
	public void encode(BinaryWriter writer) {
		writer.beginSequence();
		writer.beginSequence();
		writer.beginSequence(0xA4); // directoryName [4] EXPLICIT Name
		writer.write(issuer);
		writer.endSequence();
		writer.endSequence();
		writer.writeInteger(serialNumber);
		if (issuerUniqueId != null) {
			byte[] bits = new byte[issuerUniqueId.length + 1];
			System.arraycopy(issuerUniqueId, 0, bits, 1, issuerUniqueId.length);
			writer.writeElement(3, bits);
		}
		writer.endSequence();
	}
}
