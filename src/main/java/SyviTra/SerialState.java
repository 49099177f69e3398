/*
 * Holds a header, a sequence body and trailing bytes. read fills them in that order from one
 * tagged sequence, and whatever follows the header and body becomes the payload.
 */
package SyviTra;

class SerialState {

  public SerialHeader header = new SerialHeader();
  public Sequence body = new Sequence();
  /**
   * Stays EMPTY_BYTES until read runs.
   */
  public byte[] payload = Constants.EMPTY_BYTES;

  public void read(Asn1Reader reader, int tag) {
    reader.beginSequence(tag);

    header.read(reader);
    body.readFrom(reader);

    payload = reader.readRemaining();

    reader.endSequence();
  }
}
