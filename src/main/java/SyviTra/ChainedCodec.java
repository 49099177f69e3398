package SyviTra;

/**
 * Head then tail codec wrapped in one tag-48 sequence; decode stops at the first part that does
 * not match.
 */
class ChainedCodec extends IdentifierEscaper {
    EmptyOperation headCodec = new EmptyOperation();
    TailOperation tailCodec = new TailOperation();

    public ChainedCodec() {
        tag = 48;
    }

    @Override
    public void write(Builder b) throws ParseException {
        Builder inner = new Builder();
        headCodec.write(inner);
        tailCodec.write(inner);
        inner.wrap(tag);
        b.append(inner.tokens());
    }

    @Override
    protected int decode(byte[] sequence, int pos) {
        int x = headCodec.parse(sequence, pos);
        if (!headCodec.matched) {
            // On no match the position from the failed part is returned and the rest is not
            // parsed.
            return x;
        }

        int y = tailCodec.parse(sequence, x);
        if (!tailCodec.matched) {
            return y;
        }

        return parseRemainder(sequence, y);
    }
}
