package SyviTra;

import java.util.Vector;

/**
 * A SEQUENCE OF (or SET OF) elements that newElement creates.
 */
abstract class Asn1Sequence extends AsnNode {
	public Vector<AsnNode> elements = new Vector<AsnNode>();

	protected abstract AsnNode newElement();

	@Override
	protected int decodeFrom(byte[] inBytes, int startPos) {
		elements.clear();
		int pos = startPos;
		while (pos < contentEnd) {
			AsnNode element = newElement();
			int next = element.decode(inBytes, pos);
			if (!element.complete) {
				return pos;
			}
			elements.add(element);
			pos = next;
		}
		return finishDecoding(inBytes, pos);
	}
}
