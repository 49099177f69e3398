/*
 * Holds a decoded record: serialize reads the header, the body and then all remaining bytes as
 * payload, in that order; until it is called, payload is Constants.DEFAULT_BYTES.
 */
package SyviTra;

class ProtocolState {
    public PageRecord header = new PageRecord();
    public Sequence body = new Sequence();
    public byte[] payload;

    public ProtocolState() {
        payload = Constants.DEFAULT_BYTES;
    }

    public void serialize(final Asn1Reader reader, final int classType) {
        reader.beginSequence(classType);
        header.read(reader);
        body.readFrom(reader);
        payload = reader.readRemaining();
        reader.endSequence();
    }
}
