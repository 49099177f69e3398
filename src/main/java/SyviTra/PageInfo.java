package SyviTra;

/**
 * The element that stands between a PageRecord's version and its entry set, kept whole as its DER
 * encoding.
 */
class PageInfo {
	public byte[] encoded = new byte[0];

	public void read(Asn1Reader r) {
		encoded = r.readElement();
	}
}
