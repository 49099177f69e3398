package SyviTra;

/** SEQUENCE OF ESSCertIDv2. */
class EssCertIdList extends AsnNodeSet {
	public EssCertIdList() {
		tag = 0x30;
	}

	public void writeTo(BinaryWriter writer) {
		encode(writer);
	}
}
