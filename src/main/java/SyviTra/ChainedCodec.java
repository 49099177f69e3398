/*
 * Encodes and decodes a value made of a head element followed by a tail operation, wrapped
 * together under tag 48. Both parts go into a scratch writer before the wrap.
 */
package SyviTra;

class ChainedCodec extends AsnNode {
    AsnNode headCodec = new AsnNode();
    TailOperation tailCodec = new TailOperation();

    public ChainedCodec() {
        tag = 48;
    }

    @Override
    public void encode(BinaryWriter b) throws ParseException {
        BinaryWriter inner = new BinaryWriter();
        headCodec.encode(inner);
        tailCodec.encode(inner);
        inner.wrapWithTag(tag);
        b.write(inner.toByteArray());
    }

    @Override
    protected int decodeFrom(byte[] sequence, int pos) {
        int x = headCodec.decode(sequence, pos);
        // An incomplete head returns its position at once, so the tail never starts on partial
        // input.
        if (!headCodec.complete) {
            return x;
        }

        int y = tailCodec.decode(sequence, x);
        if (!tailCodec.complete) {
            return y;
        }

        return finishDecoding(sequence, y);
    }
}
