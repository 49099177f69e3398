package SyviTra;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A set of CMS attributes (signed or unsigned attributes of a SignerInfo): SET OF Attribute, under
 * the SET tag or the SignerInfo's implicit [0] / [1].
 */
class CmsAttributeSet extends AsnNodeSet {
	public boolean contains(String oid) {
		return find(oid) != null;
	}

	/** The attribute of type oid, added with no values if there is none. */
	public CmsAttribute getOrCreate(String oid) {
		CmsAttribute attr = find(oid);
		if (attr == null) {
			attr = new CmsAttribute();
			attr.type.oid = oid;
			add(attr);
		}
		return attr;
	}

	/** Adds an attribute of type oid whose one value is the given encoding. */
	public void add(String oid, byte[] encodedValue) {
		AsnNode value = new AsnNode();
		value.tag = encodedValue[0] & 0xFF;
		value.decode(encodedValue, 0);
		getOrCreate(oid).values.add(value);
	}

	/** Takes over the attributes and the tag of other. */
	public void addAll(CmsAttributeSet other) {
		items.addAll(other.items);
		tag = other.tag;
	}

	/** Puts the attributes in DER order (SET OF sorted by encoding) after a change. */
	public void update() {
		items.sort(Comparator.comparing(AsnNode::getBytes, Arrays::compareUnsigned));
	}

	private CmsAttribute find(String oid) {
		for (AsnNode item : items) {
			if (item instanceof CmsAttribute && ((CmsAttribute) item).type.oid.equals(oid)) {
				return (CmsAttribute) item;
			}
		}
		return null;
	}
}
