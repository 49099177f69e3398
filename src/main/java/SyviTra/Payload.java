/*
 * Reads and writes a sequence of data records followed by a digest and an optional signature,
 * under tag 48 unless another tag is given. read and write keep the same field order.
 */
package SyviTra;

import java.util.Vector;

class Payload {
  public Vector<DataRecord> records = new Vector<DataRecord>();
  public byte[] digest = Constants.DEFAULT_BYTES;
  public byte[] signature = null;

  public void read(Asn1Reader r) {
    read(r, 48);
  }

  public void read(Asn1Reader r, int asn1Type) {
    r.beginSequence(asn1Type);

    DataRecord.readAll(r, records);
    digest = r.readBytes();

    // The signature is read only when bytes remain; otherwise it stays null.
    if (r.hasMore())
    {
        signature = r.readBytes();
    }
    
    r.endSequence();
  }

  public void write(BinaryWriter w) {
    write(w, 48);
  }

  public void write(BinaryWriter w, int asn1Type) {
    w.beginSequence(asn1Type);
    
    DataRecord.writeAll(records, w);
    w.writeBytes(digest);
    // A null signature is left out, which matches the optional read.
    if (signature != null)
    {
      w.writeBytes(0x80, signature);
    }
    
    w.endSequence();  // payload
  }

  public void addRecords(Vector<AttributeEntry> attrs) {
    DataRecord outer = new DataRecord();
    outer.body = new RecordBody();
    outer.body.attributes = attrs;
    
    records.add(outer);
  }
}
