/*
 * Reads one page record from an ASN.1 sequence: version integer, page info, then page data
 * entries.
 */
package SyviTra;

class PageRecord {
	public int version = 0;
	public PageInfo pageInfo = new PageInfo();
	public EntryList pageData = new EntryList(49);

	public void read(Asn1Reader r) {
		r.beginSequence();
		version = r.readInteger();
		pageInfo.read(r);
		pageData.read(r);
		r.endSequence();
	}
}
