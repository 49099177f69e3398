/*
 * Fills its public fields by reading one ASN.1 sequence in a fixed order, so the reader must sit
 * at that sequence. Fields keep their defaults until readFrom runs.
 */
package SyviTra;

import java.util.Vector;

/**
 * container for message data, contains all fields parsed from the message.
 */
class ParsedMessage {
    public int version = 1;
    public HeaderInfo headerInfo = new HeaderInfo();
    public DataRecord dataRecord = new DataRecord();
    public Sequence indexRecord = new Sequence();
    public byte[] payload = Constants.DEFAULT_BYTES;
    public TrailerRecord trailerRecord = new TrailerRecord();
    public EntryList bufferPool = new EntryList(48);
    public byte[] checksum = null;
    public Vector<IndexEntry> entries = null;

    public void readFrom(Asn1Reader reader) {
        reader.beginSequence();

        version = reader.readInteger();
        headerInfo.readFrom(reader);
        dataRecord.readFrom(reader);
        indexRecord.readFrom(reader);
        payload = reader.readBytes();
        trailerRecord.readFrom(reader);
        bufferPool.read(reader);
        // Tag 3 is an ASN.1 BIT STRING and 48 a constructed SEQUENCE; when either is absent,
        // checksum or entries stays null.
        if (reader.hasMore() && reader.peekTag() == 3){
            checksum = reader.readBitString();
        }
        if (reader.hasMore() && reader.peekTag() == 48){
            entries = new Vector<>();
            IndexEntry.readFrom(reader, entries);
        }
        reader.endSequence();
    }
}
