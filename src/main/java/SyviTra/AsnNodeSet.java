package SyviTra;

import java.util.Vector;

/** A SET OF (tag 0x31) or, under another tag, SEQUENCE OF elements, in the order they were added. */
class AsnNodeSet extends AsnNode {
	public Vector<AsnNode> items = new Vector<AsnNode>();

	public AsnNodeSet() {
		tag = 0x31;
	}

	public void add(AsnNode item) {
		items.add(item);
	}

	public int size() {
		return items.size();
	}

	public AsnNode get(int index) {
		return items.get(index);
	}

	@Override
	public void encode(BinaryWriter writer) {
		writer.beginSequence(tag);
		for (AsnNode item : items) {
			encodeIfPresent(writer, item);
		}
		writer.endSequence();
	}

	/** The whole encoding under the current tag. */
	public byte[] encode() {
		return getBytes();
	}

	static void encodeIfPresent(BinaryWriter writer, AsnNode node) {
		if (node != null && node.present) {
			node.encode(writer);
		}
	}
}
